// Stand-in for the video trimmer library's trim listener (not served by any registry here), under the name its callers use.
package life.knowledge4.videotrimmer.a;

import android.net.Uri;

public interface e {

    /** Trimming started (main thread). */
    void a();

    /** The trimmed copy was written (background thread). */
    void a(Uri uri);

    /** Trimming failed (main thread). */
    void a(String message);

    /** The user cancelled (main thread). */
    void b();
}
