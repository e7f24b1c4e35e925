// Stand-in for the video trimmer library's trim listener (not served by any registry here).
package life.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {

    /** Trimming started (main thread). */
    void onTrimStarted();

    /** The trimmed copy was written (background thread). */
    void getResult(Uri uri);

    /** Trimming failed (main thread). */
    void onError(String message);

    /** The user cancelled (main thread). */
    void cancelAction();
}
