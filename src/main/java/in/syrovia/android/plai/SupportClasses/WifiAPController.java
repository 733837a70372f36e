/*
 * Builds a WPA2-PSK configuration from the given name and password, switches Wi-Fi off and hands
 * the configuration to WifiApControl to start the hotspot.
 */
package in.syrovia.android.plai.SupportClasses;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * Switches the phone's Wi-Fi off and its hotspot on, with the given name and WPA2 password (the
 * way of Android releases before 6.0).
 */
public class WifiAPController {
    public static WifiManager wifiManager;

    public void wifiToggle(String ssid, String password, WifiManager manager, Context context) {
        // A null manager is replaced by the application context's Wi-Fi service. Whichever is
        // chosen is kept in the static field.
        wifiManager = manager != null ? manager
                : (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = ssid;
        config.preSharedKey = password;
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        wifiManager.setWifiEnabled(false);
        WifiApControl control = WifiApControl.getApControl(wifiManager, context);
        // Null when the platform has none of the hidden hotspot calls; nothing is started then and
        // the caller is not told.
        if (control != null) {
            control.setWifiApEnabled(config, true);
        }
    }
}
