/*
 * Builds and caches one object per Initializer class, creating each class's declared dependencies
 * before the class itself. discoverAndInitialize reads the meta-data of this package's
 * InitializationProvider entry. discoverInitializers then turns the qualifying keys into classes,
 * records them in discovered and initializes each one. Results live in the initialized map, keyed
 * by class, so every later request for the same class gets the stored object. A per-call
 * initializing set tracks the chain currently being built, and that set is how a dependency cycle
 * is caught; getInstance hands out one process-wide instance.
 */
package androidx.startup;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import startup.Initializer;
import startup.StartupKeys;
import tracing.Trace;

public final class AppInitializer {

    /**
     * Volatile so that the unlocked null check in getInstance sees a fully constructed instance.
     */
    private static volatile AppInitializer sInstance;
    /**
     * Guards instance creation and every getInternal call.
     */
    private static final Object sLock;
    final Context context;
    final Set<Class<? extends Initializer<?>>> discovered;
    /**
     * Maps each class to its created object. A key may map to null if create returned null, so
     * containsKey, not the value, marks a class as done.
     */
    final Map<Class<?>, Object> initialized;

    AppInitializer(Context baseContext)
    {
        context = baseContext.getApplicationContext();
        discovered = new HashSet<>();
        initialized = new HashMap<>();
    }

    /**
     * Returns the cached object for component, or creates it. The class is marked as in progress,
     * built through its no-argument constructor, and its dependencies are built depth first; then
     * create runs and the result is stored. For A depending on B, a call for A builds and stores
     * B, then creates A. Any failure, including a cycle reported from a nested call, reaches the
     * caller wrapped in StartupException.
     */
    @SuppressWarnings("unchecked")
    private <T> T doInitialize(Class<? extends Initializer<?>> component, Set<Class<?>> initializing)
    {
        boolean tracingEnabled = Trace.isEnabled();
        Object result;
        try
        {
            if(tracingEnabled)
                Trace.beginSection(component.getSimpleName());
            // Meeting a class that is already in the chain means it depends on itself, e.g. A
            // needs B and B needs A.
            if(initializing.contains(component))
                throw new IllegalStateException(String.format("Cannot initialize %s. Cycle detected.", component.getName()));
            if(!initialized.containsKey(component))
            {
                initializing.add(component);
                try
                {
                    Initializer<?> initializer = component.getDeclaredConstructor().newInstance();
                    List dependencies = initializer.dependencies();
                    if(!dependencies.isEmpty())
                    {
                        for(Class dependency : (List<Class>) dependencies)
                        {
                            // Dependencies that were already built are reused rather than created
                            // again.
                            if(!initialized.containsKey(dependency))
                                doInitialize(dependency, initializing);
                        }
                    }
                    result = initializer.create(context);
                    // The class leaves the chain only after create succeeds; a thrown exception
                    // leaves it in the set.
                    initializing.remove(component);
                    initialized.put(component, result);
                }
                catch(Throwable throwable)
                {
                    throw new StartupException(throwable);
                }
            }
            else
            {
                result = initialized.get(component);
            }
        }
        finally
        {
            Trace.endSection();
        }
        return (T) result;
    }

    public static AppInitializer getInstance(Context baseContext)
    {
        // Double-checked locking: only the first callers take the lock, and the second check stops
        // two threads that both saw null from each creating an instance.
        if(sInstance == null)
            synchronized(sLock)
            {
                if(sInstance == null)
                    sInstance = new AppInitializer(baseContext);
            }
        return sInstance;
    }

    void discoverAndInitialize()
    {
        try
        {
            Trace.beginSection("Startup");
            // Looks up the provider by this package name and InitializationProvider's class name.
            // A missing entry raises NameNotFoundException, which is rethrown as StartupException.
            ComponentName provider = new ComponentName(context.getPackageName(), InitializationProvider.class.getName());
            // 128 == PackageManager.GET_META_DATA
            discoverInitializers(context.getPackageManager().getProviderInfo(provider, 128).metaData);
        }
        catch(PackageManager.NameNotFoundException namenotfoundexception)
        {
            throw new StartupException(namenotfoundexception);
        }
        finally
        {
            Trace.endSection();
        }
    }

    @SuppressWarnings("unchecked")
    void discoverInitializers(Bundle bundle)
    {
        String startupValue = context.getString(StartupKeys.METADATA_VALUE);
        if(bundle != null)
        {
            try
            {
                // One set is shared across all discovered classes, so a single cycle check spans
                // the whole pass.
                Set<Class<?>> initializing = new HashSet<>();
                for(String key : bundle.keySet())
                {
                    // Only keys whose string value equals the METADATA_VALUE resource are taken as
                    // class names; other meta-data is skipped.
                    if(!startupValue.equals(bundle.getString(key, null)))
                        continue;
                    Class<?> candidate = Class.forName(key);
                    // A loaded class that does not implement Initializer is ignored, while an
                    // unknown class name aborts discovery with StartupException.
                    if(Initializer.class.isAssignableFrom(candidate))
                        discovered.add((Class<? extends Initializer<?>>) candidate);
                }
                // This runs after collection finishes, so discovered is complete before any create
                // runs.
                for(Class<? extends Initializer<?>> component : discovered)
                    doInitialize(component, initializing);
            }
            catch(ClassNotFoundException classnotfoundexception)
            {
                throw new StartupException(classnotfoundexception);
            }
        }
    }

    @SuppressWarnings("unchecked")
    <T> T getInternal(Class<? extends Initializer<?>> component)
    {
        // Holding sLock across both the lookup and any creation means two getInternal calls cannot
        // build the same class twice.
        synchronized(sLock)
        {
            Object result = initialized.get(component);
            // A stored null also lands here; doInitialize then finds the key and returns null
            // without creating the object again.
            if(result == null)
                result = doInitialize(component, new HashSet<>());
            return (T) result;
        }
    }

    public <T> T get(Class<? extends Initializer<T>> component)
    {
        return getInternal(component);
    }

    /**
     * True only for classes found by discovery; classes built through get alone are not recorded
     * here.
     */
    public boolean isDiscovered(Class<? extends Initializer<?>> component)
    {
        return discovered.contains(component);
    }

    static 
    {
        sLock = new Object();
    }
}
