/*
 * Sends a completed task's failure to an OnFailureListener on a chosen executor; onComplete
 * ignores successful and canceled tasks. FailureNotifier later reads the listener through the
 * static accessors under the same lock.
 */
package app.tasks;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

final class FailureDispatcher implements CompleteListener {
    private final Object lock = new Object();

    @Nullable
    @GuardedBy("mLock")
    private OnFailureListener failureListener;
    private final Executor executor;


    public FailureDispatcher(Executor executor2, OnFailureListener onFailureListener) {
        this.executor = executor2;
        this.failureListener = onFailureListener;
    }

    static OnFailureListener getFailureListener(FailureDispatcher dispatcher) {
        return dispatcher.failureListener;
    }

    static Object getLock(FailureDispatcher dispatcher) {
        return dispatcher.lock;
    }

    @Override
    public final void onComplete(Task task) {
        if (!task.isSuccessful() && !task.isCanceled()) {
            synchronized (this.lock) {
                // The null test runs under the lock, so no notifier is queued when no listener is
                // set.
                if (this.failureListener == null) {
                    return;
                }
            }
            executor.execute(new FailureNotifier(this, task));
        }
    }
}
