// Stand-in for the video trimmer library's range bar listener (not served by any registry here), under the name its callers use.
package life.knowledge4.videotrimmer.a;

import life.knowledge4.videotrimmer.view.RangeSeekBarView1;

/**
 * index is the thumb (0 start, 1 end) and value its position in percent of the bar.
 */
public interface d {

    /** The thumb was placed when the bar was laid out. */
    void a(RangeSeekBarView1 rangeSeekBarView, int index, float value);

    /** The thumb is being dragged. */
    void b(RangeSeekBarView1 rangeSeekBarView, int index, float value);

    /** A drag of the thumb started. */
    void c(RangeSeekBarView1 rangeSeekBarView, int index, float value);

    /** A drag of the thumb ended. */
    void d(RangeSeekBarView1 rangeSeekBarView, int index, float value);
}
