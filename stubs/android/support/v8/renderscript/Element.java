// Stand-in for the support RenderScript Element (not served by any registry here): only the ARGB 8888 pixel kind is used.
package android.support.v8.renderscript;

public class Element {

    /** Four unsigned bytes per pixel. */
    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
