// Stand-in for the video trimmer library's main-thread executor (not served by any registry here).
package life.knowledge4.videotrimmer.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Posts tasks to the main thread; tasks given the same id can be removed together.
 */
public class UiThreadExecutor {

    private static Handler handler;

    private static synchronized Handler handler() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static void runTask(String id, Runnable task, long delayMs) {
        handler().postAtTime(task, id.intern(), SystemClock.uptimeMillis() + delayMs);
    }

    /** Removes the pending tasks with this id. */
    public static void cancelAll(String id) {
        handler().removeCallbacksAndMessages(id.intern());
    }
}
