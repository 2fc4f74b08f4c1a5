/*
 * Runs on the dispatcher's executor and, while holding the dispatcher's lock, passes the task's
 * result to the success listener. It checks for null again because the listener is read anew at
 * run time.
 */
package app.tasks;

final class SuccessNotifier implements Runnable {
    final SuccessDispatcher target;
    final Task task;

    SuccessNotifier(SuccessDispatcher target, Task task) {
        this.target = target;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (SuccessDispatcher.getLock(this.target)) {
            if (SuccessDispatcher.getSuccessListener(this.target) != null) {
                SuccessDispatcher.getSuccessListener(this.target).onSuccess(this.task.getResult());
            }
        }
    }
}
