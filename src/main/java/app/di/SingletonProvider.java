package app.di;

import com.google.android.gms.common.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link javax.inject.Provider} implementation that memoizes the result of another Provider (a.k.a
 * doubled-checked locking).
 *
 * @param <T> the type of object this provides
 */
public final class SingletonProvider<T> implements Provider<T> {
    /**
     * Unique sentinel, so a provider that returns null still counts as initialized and is not
     * called again.
     */
    private static final Object UNINITIALIZED = new Object();

    /**
     * The memoized instance, or UNINITIALIZED if it has not yet been determined.
     */
    private volatile Object value = UNINITIALIZED;

    /**
     * The memoized {@link Provider}, or null if the instance has already been determined.
     */
    private volatile Provider<T> provider;

    /**
     * @param source some provider
     */
    private SingletonProvider(Provider<T> source) {
        this.provider = source;
    }

    /**
     * Creates a memoizing {@link Provider}.
     *
     * @param prototype the backing {@link Provider}
     * @return the prototype itself if it is already a {@link SingletonProvider}, otherwise a new one wrapping it
     */
    public static <P extends Provider<T>, T> Provider<T> create(P prototype) {
        Preconditions.checkNotNull(prototype);

        // Already memoizing, so wrapping it again would only add a second lock and sentinel check.
        if (prototype instanceof SingletonProvider) {
            return prototype;
        } else {
            return new SingletonProvider<T>(prototype);
        }
    }

    /**
     * The backing provider may call get() again on this thread, since the lock is reentrant. If
     * that inner call already stored a different object, fail rather than keep two instances.
     */
    private static Object resolveResult(Object currentValue, Object result) {
        boolean initialized = currentValue != UNINITIALIZED;
        if (initialized && currentValue != result) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning "
                    + "different results: " + currentValue + " & " + result + ". This is likely "
                    + "due to a circular dependency.");
        }
        return result;
    }

    @Override
    public T get() {
        // Read the volatile field once; only the UNINITIALIZED path takes the lock.
        Object localValue = value;
        if (localValue == UNINITIALIZED) {
            synchronized (this) {
                // Re-check under the lock, because another thread may have initialized the value
                // meanwhile.
                localValue = value;
                if (localValue == UNINITIALIZED) {
                    // If this throws, value stays UNINITIALIZED and provider is kept, so a later
                    // get() retries.
                    localValue = provider.get();
                    value = resolveResult(value, localValue);
                    // Releases the backing provider once the value is fixed; it is never read
                    // again.
                    provider = null;
                }
            }
        }
        @SuppressWarnings("unchecked") T t = (T) localValue;
        return t;
    }
}
