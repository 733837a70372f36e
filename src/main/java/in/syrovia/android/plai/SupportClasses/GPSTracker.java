/*
 * Takes a position once, in the constructor; the getters only return what was found then.
 * canGetLocation becomes true as soon as one provider is enabled, even if no provider has a last
 * known position. A caller can therefore see location as available while latitude and longitude
 * are still 0. showSettingsAlert covers the case where no provider is on and sends the user to the
 * system location settings.
 */
package in.syrovia.android.plai.SupportClasses;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * The phone's last known position, from the GPS or the network provider, whichever is on.
 * Latitude and longitude are 0 when no position is known.
 */
public class GPSTracker {
    private final Context context;
    private boolean canGetLocation;
    private double latitude, longitude;

    public GPSTracker(Context context) {
        this.context = context;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is tried first, so its position wins when both providers have one. The loop stops at
        // the first provider that yields a position.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                // A disabled provider is skipped and leaves canGetLocation as it was.
                if (!manager.isProviderEnabled(provider)) continue;
                canGetLocation = true;
                // Null when the provider has no fix yet; the next provider is then tried.
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    break;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * The dialog needs an activity context, so the tracker must have been built with one.
     */
    public void showSettingsAlert() {
        new AlertDialog.Builder(context)
                .setTitle("GPS settings")
                .setMessage("Location is off. Do you want to open the settings?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }
}
