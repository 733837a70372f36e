package in.syrovia.android.plai.SupportClasses;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

/**
 * The Wi-Fi hotspot switch, through WifiManager's hidden getWifiApConfiguration and
 * setWifiApEnabled calls. getApControl answers null where the platform lacks them.
 */
public class WifiApControl {
    private final WifiManager wifiManager;
    private final Method getConfiguration;
    private final Method setEnabled;

    private WifiApControl(WifiManager wifiManager, Method getConfiguration, Method setEnabled) {
        this.wifiManager = wifiManager;
        this.getConfiguration = getConfiguration;
        this.setEnabled = setEnabled;
    }

    public static WifiApControl getApControl(WifiManager wifiManager, Context context) {
        try {
            return new WifiApControl(wifiManager,
                    WifiManager.class.getMethod("getWifiApConfiguration"),
                    WifiManager.class.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class));
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    public WifiConfiguration getWifiApConfiguration() {
        try {
            return (WifiConfiguration) getConfiguration.invoke(wifiManager);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
        try {
            return (Boolean) setEnabled.invoke(wifiManager, config, enabled);
        } catch (Exception e) {
            return false;
        }
    }
}
