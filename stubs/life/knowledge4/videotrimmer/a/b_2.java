// Stand-in for the video trimmer library's playback progress listener (not served by any registry here), under the name its callers use.
package life.knowledge4.videotrimmer.a;

public interface b_2 {

    /** time and max in ms; scale is time as a percent of max. */
    void a(int time, int max, float scale);
}
