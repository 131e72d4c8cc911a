/*
 * Unit of background work: compute runs on a pool thread, then onSuccess or onFailure runs on the
 * main thread. dispose only sets a flag, which compute code must check in order to stop.
 */
package unnamed;

import java.io.IOException;
import java.text.ParseException;

import org.json.JSONException;

public abstract class Task implements Disposable {
    /**
     * Volatile, so a dispose made on the main thread is seen by the pool thread.
     */
    public volatile boolean disposed;

    protected abstract Object compute() throws IOException, ParseException, JSONException;

    protected abstract void onSuccess(final Object result);

    protected abstract void onFailure(final Throwable error);

    @Override
    public final void dispose() {
        this.disposed = true;
    }
}
