/*
 * Reports, for a tag, whether an SDK heartbeat and a global heartbeat exist, by asking a
 * HeartBeatStorage and folding the two answers into one HeartBeatResult. component registers the
 * class with the component system, declaring a required Context and a set of HeartBeatListener.
 * The container-driven path wraps storage creation in a LazyValue, so the storage is built from
 * the application context only when first requested, and supplies a single-thread executor.
 */
package heartbeat;

import android.content.Context;

import components.Component;
import components.ComponentContainer;
import components.Dependency;
import components.LazyValue;

import inject.InstanceProvider;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HeartBeatInfoImpl implements HeartBeatInfo {

    /**
     * Gives every executor thread the fixed name set in newThread.
     */
    private static final ThreadFactory threadFactory = runnable -> newThread(runnable);

    private InstanceProvider<HeartBeatStorage> storageProvider;
    private final Set<HeartBeatListener> listeners;
    private final Executor executor;

    private HeartBeatInfoImpl(Context applicationContext, Set<HeartBeatListener> listeners) {
        // With zero core threads and an unbounded queue, tasks run one at a time on a single
        // thread that starts on demand and ends after 30 idle seconds.
        this(
                new LazyValue<>(() -> createStorage(applicationContext)),
                listeners,
                new ThreadPoolExecutor(
                        /* corePoolSize= */ 0,
                        /* maximumPoolSize= */ 1,
                        /* keepAliveTime= */ 30,
                        TimeUnit.SECONDS,
                        new LinkedBlockingQueue<>(),
                        threadFactory));
    }

    /**
     * Reads exactly the two dependencies declared in component: the Context and the set of
     * HeartBeatListener instances.
     */
    private static HeartBeatInfo create(ComponentContainer container) {
        return new HeartBeatInfoImpl(
                container.get(Context.class),
                container.getSet(HeartBeatListener.class));
    }

    private static HeartBeatStorage createStorage(Context applicationContext) {
        return HeartBeatStorage.create(applicationContext);
    }

    private static Thread newThread(Runnable r) {
        return new Thread(r, "heartbeat-information-executor");
    }

    public static Component<HeartBeatInfo> component() {
        return Component.builder(HeartBeatInfo.class)
                .add(Dependency.required(Context.class))
                .add(Dependency.setOf(HeartBeatListener.class))
                .factory(container -> {return create(container);})
                .build();
    }

    @Override
    public HeartBeatResult getHeartBeatResult(String heartBeatTag) {
        final long now = System.currentTimeMillis();
        // Both checks use the same now, so they judge one instant; the storage is fetched from the
        // provider separately for each check.
        boolean sdkHeartBeatResult = storageProvider.get().hasSdkHeartBeat(heartBeatTag, now);

        boolean globalHeartBeatResult = storageProvider.get().hasGlobalHeartBeat(now);
        // For example, sdk true and global false gives SDK (code 1), and both true gives COMBINED
        // (code 3), which is the sum of the SDK and GLOBAL codes.
        if (sdkHeartBeatResult && globalHeartBeatResult) {
            return HeartBeatResult.COMBINED;
        } else if (globalHeartBeatResult) {
            return HeartBeatResult.GLOBAL;
        } else if (sdkHeartBeatResult) {
            return HeartBeatResult.SDK;
        } else {
            return HeartBeatResult.NONE;
        }
    }

    /**
     * Package-private so code in this package can supply its own storage provider and executor
     * instead of the defaults built by the private constructor.
     */
    HeartBeatInfoImpl(
            InstanceProvider<HeartBeatStorage> storageProvider,
            Set<HeartBeatListener> listeners,
            Executor executor) {
        this.storageProvider = storageProvider;
        this.listeners = listeners;
        this.executor = executor;
    }
}
