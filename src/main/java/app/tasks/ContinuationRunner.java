/*
 * Runs one continuation step: it passes the finished task's result to the target's continuation,
 * then registers the target as success, failure and cancel listener on the task that comes back.
 * That returned task's outcome therefore completes the target.
 */
package app.tasks;

import com.google.android.gms.tasks.RuntimeExecutionException;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

final class ContinuationRunner implements Runnable {
    final ContinuationTask target;
    final Task task;

    ContinuationRunner(ContinuationTask target, Task task) {
        this.target = target;
        this.task = task;
    }

    @Override
    public final void run() {
        Task then;
        try {
            then = ContinuationTask.getContinuation(target).then(task.getResult());
        } catch (RuntimeExecutionException e) {
            // A wrapped cause that is an Exception is reported unwrapped; a cause that is an Error
            // or null leaves the wrapper itself as the reported failure.
            if (e.getCause() instanceof Exception) {
                target.onFailure((Exception) e.getCause());
            } else {
                target.onFailure(e);
            }
            return;
        } catch (CancellationException e) {
            target.onCanceled();
            return;
        } catch (Exception e) {
            target.onFailure(e);
            return;
        }
        if (then == null) {
            target.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }
        Executor executor = TaskExecutors.directExecutor;
        then.addOnSuccessListener(executor, target);
        then.addOnFailureListener(executor, target);
        then.addOnCanceledListener(executor, target);
    }
}
