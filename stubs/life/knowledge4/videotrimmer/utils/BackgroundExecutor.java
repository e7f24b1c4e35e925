// Stand-in for the video trimmer library's background executor (not served by any registry here).
package life.knowledge4.videotrimmer.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on background threads named "videotrimmer-bg", each ending when its task is done;
 * tasks given the same id can be cancelled together.
 */
public class BackgroundExecutor {

    private static final ExecutorService executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 0L,
            TimeUnit.MILLISECONDS, new SynchronousQueue<Runnable>(), r -> {
        Thread thread = new Thread(r, "videotrimmer-bg");
        thread.setDaemon(true);
        return thread;
    });
    private static final List<Object[]> tasks = new ArrayList<>();

    public static synchronized void execute(String id, Runnable task) {
        tasks.add(new Object[]{id, executor.submit(task)});
    }

    /** Cancels the tasks with this id that have not finished. */
    public static synchronized void cancelAll(String id, boolean mayInterruptIfRunning) {
        for (Iterator<Object[]> it = tasks.iterator(); it.hasNext(); ) {
            Object[] task = it.next();
            Future<?> future = (Future<?>) task[1];
            if (id.equals(task[0]) || future.isDone()) {
                future.cancel(mayInterruptIfRunning);
                it.remove();
            }
        }
    }
}
