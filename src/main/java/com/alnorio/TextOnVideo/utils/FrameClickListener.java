package com.alnorio.TextOnVideo.utils;

/**
 * Hears a click on a frame row: the clicked view and its position in the list.
 */
public interface FrameClickListener {
    void onFrameClick(Object view, int position);
}
