/*
 * Runs on the dispatcher's executor and, while holding the dispatcher's lock, passes the task's
 * exception to the failure listener. It checks for null again because the listener is read anew
 * when the notifier runs.
 */
package app.tasks;

import common.Preconditions;

final class FailureNotifier implements Runnable {
    final FailureDispatcher target;
    final Task task;

    FailureNotifier(FailureDispatcher target, Task task) {
        this.target = target;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (FailureDispatcher.getLock(this.target)) {
            if (FailureDispatcher.getFailureListener(this.target) != null) {
                FailureDispatcher.getFailureListener(this.target).onFailure(Preconditions.checkNotNull(this.task.getException()));
            }
        }
    }
}
