/*
 * Five access point states; declaration order fixes each ordinal.
 */
package in.syrovia.android.plai.SupportClasses;

public enum WIFI_AP_STATE {
    WIFI_AP_STATE_DISABLING, WIFI_AP_STATE_DISABLED, WIFI_AP_STATE_ENABLING, WIFI_AP_STATE_ENABLED, WIFI_AP_STATE_FAILED
}
