/*
 * Creates the scheduler handed out by SchedulerProvider's shared source: a one-thread scheduled
 * pool, wrapped so that callers cannot reconfigure it.
 */
package scheduling;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import diagnostics.Diagnostics;

/**
 * Default implementation of {@code SchedulerSource}.
 */
final class DefaultSchedulerSource implements SchedulerProvider.SchedulerSource {
    
    /**
     * Get a single-threaded, unconfigurable ScheduledExecutorService instance.
     */
    @Override
    final public ScheduledExecutorService createScheduler() {
        // Runs on every call, before each new pool is created.
        Diagnostics.initialize();
        return Executors.unconfigurableScheduledExecutorService(
                Executors.newScheduledThreadPool(1));
    }
}
