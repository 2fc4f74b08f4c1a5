/*
 * Sends a successful task's result to an OnSuccessListener on a chosen executor; onComplete
 * ignores any task whose isSuccessful is false. SuccessNotifier later reads the listener through
 * the static accessors under the same lock.
 */
package app.tasks;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

final class SuccessDispatcher implements CompleteListener {
    private final Object lock = new Object();

    @Nullable
    @GuardedBy("mLock")
    private OnSuccessListener successListener;
    private final Executor executor;


    public SuccessDispatcher(Executor executor2, OnSuccessListener successListener) {
        this.executor = executor2;
        this.successListener = successListener;
    }

    static OnSuccessListener getSuccessListener(SuccessDispatcher dispatcher) {
        return dispatcher.successListener;
    }

    static Object getLock(SuccessDispatcher dispatcher) {
        return dispatcher.lock;
    }

    @Override
    public final void onComplete(Task task) {
        if (task.isSuccessful()) {
            synchronized (this.lock) {
                // The null test runs under the lock, so no notifier is queued when no listener is
                // set.
                if (this.successListener == null) {
                    return;
                }
            }
            executor.execute(new SuccessNotifier(this, task));
        }
    }
}
