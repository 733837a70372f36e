/*
 * Sets 24-hour display in both constructors, so pickers built in code and pickers inflated from
 * layout XML look the same.
 */
package in.syrovia.android.plai.Activities.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The schedulers' time picker: hours and minutes, in 24-hour form.
 */
public class TimePicker extends android.widget.TimePicker {
    public TimePicker(Context context) {
        super(context);
        setIs24HourView(true);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIs24HourView(true);
    }
}
