/*
 * Builds a StoreService from a context and a StoreConfigPair, each obtained from its provider when
 * get is called, so a new service is made per call.
 */
package config;

import android.content.Context;

import app.di.ScopedProvider;

import providers.Provider;

public final class ServiceFactory implements ScopedProvider<StoreService> {

    private final Provider<Context> contextProvider;
    /**
     * Despite its name, this provider yields the StoreConfigPair that is handed to the service,
     * not the service itself.
     */
    private final Provider<StoreConfigPair> serviceProvider;

    public ServiceFactory(Provider<Context> contextProvider,
                          Provider<StoreConfigPair> serviceProvider) {
        this.contextProvider = contextProvider;
        this.serviceProvider = serviceProvider;
    }

    public static ServiceFactory create(Provider<Context> contextProvider,
                                        Provider<StoreConfigPair> serviceProvider) {
        return new ServiceFactory(contextProvider, serviceProvider);
    }

    /**
     * Accepts the pair as Object and casts it, so anything other than a StoreConfigPair fails here
     * with a ClassCastException, while null passes the cast unchanged.
     */
    public static StoreService provide(Context context, Object configPair) {
        return new StoreService(context, (StoreConfigPair)configPair);
    }

    @Override
    public StoreService get() {
        return provide(
                contextProvider.get(),
                serviceProvider.get());
    }
}
