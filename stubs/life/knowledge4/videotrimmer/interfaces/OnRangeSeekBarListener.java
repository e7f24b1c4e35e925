// Stand-in for the video trimmer library's range bar listener (not served by any registry here).
package life.knowledge4.videotrimmer.interfaces;

import life.knowledge4.videotrimmer.view.RangeSeekBarView;

/**
 * index is the thumb (0 start, 1 end) and value its position in percent of the bar.
 */
public interface OnRangeSeekBarListener {

    /** The thumb was placed when the bar was laid out. */
    void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value);

    /** The thumb is being dragged. */
    void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value);

    /** A drag of the thumb started. */
    void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value);

    /** A drag of the thumb ended. */
    void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value);
}
