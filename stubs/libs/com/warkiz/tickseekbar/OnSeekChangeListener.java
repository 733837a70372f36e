/*
 * Stand-in for the TickSeekBar library's listener (com.warkiz.tickseekbar), which no registry here
 * serves: the members the app calls.
 */
package com.warkiz.tickseekbar;

public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(TickSeekBar seekBar);

    void onStopTrackingTouch(TickSeekBar seekBar);
}
