package app.threading;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Executor that posts its tasks to a Handler on the given Looper.
 */
public class MainThreadExecutor implements Executor {

    private final Handler handler;

    public MainThreadExecutor(Looper looper) {
        handler = new Handler(looper);
    }

    @Override
    public final void execute(Runnable runnable) {
        // Queued for the looper's thread; never run inline on the calling thread.
        handler.post(runnable);
    }
}
