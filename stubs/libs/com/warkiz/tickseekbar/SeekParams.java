/*
 * Stand-in for the TickSeekBar library's seek report (com.warkiz.tickseekbar), which no registry
 * here serves: the tick the thumb stands on, and the progress.
 */
package com.warkiz.tickseekbar;

public class SeekParams {
    public TickSeekBar seekBar;
    public float progressFloat;
    public boolean fromUser;
    /** the tick nearest the thumb, 0 for the first */
    public int thumbPosition;

    SeekParams(TickSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
