/*
 * Replaces the spinner's dropdown with a multi-choice dialog over the adapter's items, each shown
 * as its String.valueOf text. The ticks are kept in selected between openings.
 */
package in.syrovia.android.plai.design;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

/**
 * A spinner whose items are picked in a dialog of check boxes, several at a time.
 */
public class MultiSelectSpinner extends Spinner {
    private boolean[] selected = new boolean[0];

    public MultiSelectSpinner(Context context) {
        super(context);
    }

    public MultiSelectSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        SpinnerAdapter adapter = getAdapter();
        // With no adapter the click is reported as not handled.
        if (adapter == null) return false;
        CharSequence[] items = new CharSequence[adapter.getCount()];
        for (int i = 0; i < items.length; i++) items[i] = String.valueOf(adapter.getItem(i));
        // The ticks are reset only when the item count changes. An adapter swapped for another of
        // the same size keeps the old ticks.
        if (selected.length != items.length) selected = new boolean[items.length];
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(items, selected, new DialogInterface.OnMultiChoiceClickListener() {
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        selected[which] = isChecked;
                    }
                })
                .setPositiveButton(android.R.string.ok, null)
                .show();
        return true;
    }
}
