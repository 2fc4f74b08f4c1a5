package app.threading;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Instances of this class allows us to create numbered Threads, this means that
 * the first Thread created will be called: "[name][0]", the second Thread "[name][1]"
 * and so on.
 */
public class NumberedThreadFactory implements ThreadFactory {

    /**
     * Starts at 0 and counts per factory instance.
     */
    private final AtomicInteger counter = new AtomicInteger();
    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    private final String name;

    public NumberedThreadFactory(String name) {
        Preconditions.checkNotNull(name, "Name must not be null");
        this.name = name;
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = defaultFactory.newThread(new PriorityRunnable(runnable, 0 /* THREAD PRIORITY */));
        // getAndIncrement is atomic, so concurrent calls get distinct numbers; name "io" gives
        // io[0], io[1].
        thread.setName(name + "[" + counter.getAndIncrement() + "]");
        return thread;
    }
}
