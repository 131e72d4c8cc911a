/*
 * Runs tasks on four fixed worker threads and holds a handler bound to the main looper for
 * delivering their results.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public final class TaskExecutor {
    public TaskExecutor() {
    }

    final ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(4);
    final Handler handler = new Handler(Looper.getMainLooper());

    public final Disposable execute(final Task task) {
        this.executor.execute(new BackgroundRunnable(this, task));
        // The task itself is the Disposable, so disposing it only sets its flag.
        return task;
    }
}
