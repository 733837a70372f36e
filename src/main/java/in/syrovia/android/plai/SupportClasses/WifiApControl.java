/*
 * getApControl looks up WifiManager's hidden methods once, by reflection, and keeps them; the
 * instance methods then invoke them on the stored manager. Either setEnabled is present, or start
 * and stop are, never both, and setWifiApEnabled picks its path from that. Every reflective
 * failure becomes null or false rather than an exception.
 */
package in.syrovia.android.plai.SupportClasses;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

/**
 * The Wi-Fi hotspot switch, through WifiManager's hidden calls: getWifiApConfiguration, and
 * setWifiApEnabled, or startSoftAp and stopSoftAp where the platform has those instead.
 * getApControl answers null where it has neither.
 */
public class WifiApControl {
    private final WifiManager wifiManager;
    private final Method getConfiguration;
    /**
     * setEnabled is null exactly when start and stop were found instead.
     */
    private final Method setEnabled, start, stop;

    private WifiApControl(WifiManager wifiManager, Method getConfiguration, Method setEnabled, Method start, Method stop) {
        this.wifiManager = wifiManager;
        this.getConfiguration = getConfiguration;
        this.setEnabled = setEnabled;
        this.start = start;
        this.stop = stop;
    }

    public static WifiApControl getApControl(WifiManager wifiManager, Context context) {
        try {
            // Without getWifiApConfiguration the whole control is given up, even where a switch
            // method exists.
            Method getConfiguration = WifiManager.class.getMethod("getWifiApConfiguration");
            try {
                return new WifiApControl(wifiManager, getConfiguration,
                        WifiManager.class.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class), null, null);
            } catch (NoSuchMethodException e) {
                return new WifiApControl(wifiManager, getConfiguration, null,
                        WifiManager.class.getMethod("startSoftAp", WifiConfiguration.class), WifiManager.class.getMethod("stopSoftAp"));
            }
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
            // A null Boolean from the call would throw on unboxing, and the catch below turns that
            // into false.
            if (setEnabled != null) return (Boolean) setEnabled.invoke(wifiManager, config, enabled);
            // On the soft AP path the configuration is used only when starting; stopping takes no
            // argument.
            return (Boolean) (enabled ? start.invoke(wifiManager, config) : stop.invoke(wifiManager));
        } catch (Exception e) {
            return false;
        }
    }
}
