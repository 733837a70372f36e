/*
 * Adds nothing to CustomList; a row per network, with an image wherever one is given.
 */
package in.syrovia.android.plai.design;

import android.app.Activity;

/**
 * The scanned Wi-Fi networks, a row each.
 */
public class NetworkList extends CustomList {
    public NetworkList(Activity context, String[] names, Integer[] imageIds) {
        super(context, names, imageIds);
    }
}
