/*
 * Adds nothing to CustomList; the separate type only tells saved networks apart from scanned ones.
 */
package in.syrovia.android.plai.design;

import android.app.Activity;

/**
 * The Wi-Fi networks saved earlier, a row each.
 */
public class SavedNetworkList extends CustomList {
    public SavedNetworkList(Activity context, String[] names, Integer[] imageIds) {
        super(context, names, imageIds);
    }
}
