/*
 * An immutable row value: heading text, plus a drawable resource id that NotificationAdapter sets
 * on the row's image.
 */
package in.syrovia.android.plai.Models;

/**
 * One row of the alerts list: its text and the drawable of its icon.
 */
public class NotificatioList {
    private final String heading;
    private final int icon;

    public NotificatioList(String heading, int icon) {
        this.heading = heading;
        this.icon = icon;
    }

    public String getHeading() {
        return heading;
    }

    public int getIcon() {
        return icon;
    }
}
