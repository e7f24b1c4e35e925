// Stand-in for the video trimmer library's range bar thumb (not served by any registry here).
package life.knowledge4.videotrimmer.view;

public class Thumb {

    final int index;
    final int width;
    /** Position in percent of the bar. */
    float value;

    Thumb(int index, int width, float value) {
        this.index = index;
        this.width = width;
        this.value = value;
    }

    /** Width of the thumb in pixels. */
    public int getWidthBitmap() {
        return width;
    }
}
