// Stand-in for the support RenderScript blur (not served by any registry here): a Gaussian-like blur done in Java as three box blurs.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {

    private float radius = 5;
    private Allocation input;

    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        return new ScriptIntrinsicBlur();
    }

    /** Radius in pixels, above 0 up to 25. */
    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    /** Blurs the input into output, which has the same size. */
    public void forEach(Allocation output) {
        int w = input.width;
        int h = input.height;
        // Three box passes of this half-width come close to a Gaussian of the radius
        int r = Math.max(1, Math.round(radius / 2f));
        int[] a = input.pixels.clone();
        int[] b = new int[a.length];
        for (int pass = 0; pass < 3; pass++) {
            box(a, b, w, h, r, 1, w);
            box(b, a, h, w, r, w, 1);
        }
        System.arraycopy(a, 0, output.pixels, 0, a.length);
    }

    /**
     * One box pass along lines of length len (count lines); step moves along a line, lineStep to
     * the next line. Edges repeat the edge pixel.
     */
    private static void box(int[] src, int[] dst, int len, int count, int r, int step, int lineStep) {
        int div = 2 * r + 1;
        for (int line = 0; line < count; line++) {
            int base = line * lineStep;
            int[] sum = new int[4];
            for (int i = -r; i <= r; i++) add(sum, src[base + clamp(i, len) * step], 1);
            for (int i = 0; i < len; i++) {
                dst[base + i * step] = (sum[0] / div) << 24 | (sum[1] / div) << 16 | (sum[2] / div) << 8 | (sum[3] / div);
                add(sum, src[base + clamp(i + r + 1, len) * step], 1);
                add(sum, src[base + clamp(i - r, len) * step], -1);
            }
        }
    }

    private static int clamp(int i, int len) {
        return Math.max(0, Math.min(len - 1, i));
    }

    private static void add(int[] sum, int pixel, int sign) {
        sum[0] += sign * (pixel >>> 24);
        sum[1] += sign * (pixel >> 16 & 0xFF);
        sum[2] += sign * (pixel >> 8 & 0xFF);
        sum[3] += sign * (pixel & 0xFF);
    }

    /** Frees nothing: the blur holds no native resources. */
    public void destroy() {
    }
}
