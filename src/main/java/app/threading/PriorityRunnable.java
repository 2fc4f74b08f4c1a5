/*
 * Wraps a task so its thread sets its Android scheduling priority to 0 before running it.
 */
package app.threading;

final class PriorityRunnable implements Runnable {

    private final Runnable delegate;

    public PriorityRunnable(Runnable delegate, int priority) {
        this.delegate = delegate;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(0);
        delegate.run();
    }
}
