package scheduling;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Static class for obtaining access to the shared {@code SchedulerSource}.
 */
@Deprecated
public class SchedulerProvider {
    
    /**
     * Interface for obtaining instances of {@code ScheduledExecutorService}.
     */
    public interface SchedulerSource {
        /**
         * Get a ScheduledExecutorService instance.
         */
        @Deprecated
        ScheduledExecutorService createScheduler();
    }
    
    /**
     * The cached instance of the {@code SchedulerSource}.
     */
    private static SchedulerSource instance = null;
    
    /**
     * Returns a singleton instance of the {@code SchedulerSource}.
     */
    @Deprecated
    synchronized
    public static SchedulerSource getInstance() {
        // Created lazily on first call; the synchronized method makes concurrent first callers
        // share one instance.
        if (instance == null) {
            instance = new DefaultSchedulerSource();
        }
        return instance;
    }
}
