/*
 * Builds a StoreConfigPair from a context and two stores, each pulled from its own provider. get
 * reads all three providers on every call, in context, primary, secondary order, and passes them
 * to the static provide, so each call yields a new pair. create and provide let callers build the
 * factory or the pair without first holding an instance.
 */
package config;

import android.content.Context;

import app.di.ScopedProvider;

import store.Store;

import providers.Provider;

public final class ConfigFactory implements ScopedProvider<StoreConfigPair> {

    private final Provider<Context> contextProvider;
    private final Provider<Store> primaryProvider;
    private final Provider<Store> secondaryProvider;

    public ConfigFactory(Provider<Context> contextProvider,Provider<Store> primaryProvider,
                          Provider<Store> secondaryProvider) {
        this.contextProvider = contextProvider;
        this.primaryProvider = primaryProvider;
        this.secondaryProvider = secondaryProvider;
    }

    public static ConfigFactory create(
            Provider<Context> contextProvider,
            Provider<Store> primaryProvider,
            Provider<Store> secondaryProvider) {
        return new ConfigFactory(contextProvider, primaryProvider, secondaryProvider);
    }

    public static StoreConfigPair provide(
            Context context, Store primaryStore,
            Store secondaryStore) {
        // The argument order here is the order the StoreConfigPair constructor receives them, so
        // swapping the two stores would swap their roles in the pair.
        return new StoreConfigPair(context, primaryStore, secondaryStore);
    }

    @Override
    public StoreConfigPair get() {
        return provide(
                contextProvider.get(),
                primaryProvider.get(),
                secondaryProvider.get());
    }
}
