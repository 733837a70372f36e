/*
 * Exposes the Wi-Fi configuration override permission name as a string constant.
 */
package in.syrovia.android.plai;

public final class Manifest {
    public static final class permission {
        public static final String OVERRIDE_WIFI_CONFIG = "android.permission.OVERRIDE_WIFI_CONFIG";
    }
}
