package app.di;

import javax.inject.Provider;

/**
 * Marker extension of {@link Provider}.
 *
 * @param <T> the type of object this provides
 */
public interface ScopedProvider<T> extends Provider<T> {
}
