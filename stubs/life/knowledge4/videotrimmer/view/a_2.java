// Stand-in for the video trimmer library's range bar thumb (not served by any registry here), under the name its callers use.
package life.knowledge4.videotrimmer.view;

public class a_2 {

    final int index;
    final int width;
    /** Position in percent of the bar. */
    float value;

    a_2(int index, int width, float value) {
        this.index = index;
        this.width = width;
        this.value = value;
    }

    /** Width of the thumb in pixels. */
    public int f() {
        return width;
    }
}
