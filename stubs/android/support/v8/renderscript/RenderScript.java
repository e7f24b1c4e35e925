// Stand-in for the support RenderScript context (not served by any registry here): the blur runs in Java, so this only stands for the context.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    /** Frees nothing: this context holds no native resources. */
    public void destroy() {
    }
}
