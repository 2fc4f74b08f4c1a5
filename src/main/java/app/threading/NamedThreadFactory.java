/*
 * Creates threads that all carry the one given name, built by the default thread factory around a
 * PriorityRunnable wrapper. A null name is rejected at construction.
 */
package app.threading;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Instances of this class allows us to create named Threads.
 */
public class NamedThreadFactory implements ThreadFactory {

    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    private final String name;

    public NamedThreadFactory(String name) {
        Preconditions.checkNotNull(name, "Name must not be null");
        this.name = name;
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = defaultFactory.newThread(new PriorityRunnable(runnable, 0 /* THREAD PRIORITY */));
        // Unlike NumberedThreadFactory, no counter is appended, so every thread from one factory
        // shares this name.
        thread.setName(name);
        return thread;
    }
}
