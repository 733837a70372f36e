/*
 * The two static methods start this activity with the wanted hotspot state in an extra.
 * PermissionActivity calls onPermissionsOkay once the location permissions are granted. That call
 * switches the hotspot and finishes the activity, whatever the outcome.
 */
package in.syrovia.android.plai.SupportClasses;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

/**
 * Switches the Wi-Fi hotspot on or off for the app's broadcast receiver, once the permissions are
 * there, and finishes.
 */
public class MagicActivity extends PermissionActivity {
    private static final String EXTRA_TURN_ON = "turnOn";

    public static void useMagicActivityToTurnOn(Context context) {
        start(context, true);
    }

    public static void useMagicActivityToTurnOff(Context context) {
        start(context, false);
    }

    private static void start(Context context, boolean turnOn) {
        Intent intent = new Intent(context, MagicActivity.class);
        intent.putExtra(EXTRA_TURN_ON, turnOn);
        // NEW_TASK allows starting from a context that is not an activity, such as the receiver
        // the class comment names.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onPermissionsOkay() {
        // Defaults to off when the extra is missing.
        boolean turnOn = getIntent().getBooleanExtra(EXTRA_TURN_ON, false);
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (turnOn) {
            // Wi-Fi is switched off only when the hotspot is being turned on; turning the hotspot
            // off leaves Wi-Fi as it is.
            wifiManager.setWifiEnabled(false);
        }
        WifiApControl control = WifiApControl.getApControl(wifiManager, this);
        if (control != null) {
            // Reuses the hotspot's current configuration. When neither hidden call exists, control
            // is null and nothing is switched, but the activity still finishes.
            control.setWifiApEnabled(control.getWifiApConfiguration(), turnOn);
        }
        finish();
    }
}
