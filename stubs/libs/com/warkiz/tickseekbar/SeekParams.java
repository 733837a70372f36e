/*
 * Stand-in for the TickSeekBar library's seek report (com.warkiz.tickseekbar), which no registry
 * here serves: the tick the thumb stands on.
 */
package com.warkiz.tickseekbar;

/**
 * Carries only thumbPosition; the library's report also carries the progress.
 */
public class SeekParams {
    /** the tick nearest the thumb, 0 for the first */
    public int thumbPosition;
}
