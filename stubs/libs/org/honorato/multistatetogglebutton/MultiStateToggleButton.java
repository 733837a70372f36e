/*
 * Stand-in for the MultiStateToggleButton library (org.honorato.multistatetogglebutton), which no
 * registry here serves: a row of buttons of which one, the value, is pressed.
 */
package org.honorato.multistatetogglebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MultiStateToggleButton extends LinearLayout {
    public MultiStateToggleButton(Context context) {
        super(context);
    }

    public MultiStateToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This stub makes no buttons of its own, unlike the library's setElements, so only children
     * already in the layout get selected.
     */
    public void setValue(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }
}
