/*
 * Immutable value holding a context, two stores and a name; AutoValue generates the implementing
 * class with these getters plus equals, hashCode and toString.
 */
package config;

import android.content.Context;

import com.google.auto.value.AutoValue;

import store.Store;

@AutoValue
public abstract class StoreConfig {

    public static StoreConfig create(Context context,
                                        Store primaryStore,
                                        Store secondaryStore,
                                        String name) {
        // Arguments follow the order in which the abstract getters are declared, which is the
        // order the generated constructor expects.
        return new AutoValue_StoreConfig(context, primaryStore, secondaryStore, name);
    }

    public abstract Context getContext();

    public abstract Store getPrimaryStore();

    public abstract Store getSecondaryStore();

    public abstract String getName();
}
