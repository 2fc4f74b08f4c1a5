package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A request dispatch queue with a thread pool of dispatchers.
 * <p>
 * Calling add() enqueues the given request for dispatch.
 */
public class RequestQueue {
    /**
     * Every access to this set is synchronized on the set itself.
     */
    private final Set<Request<?>> currentRequests = new HashSet<>();
    private final PriorityBlockingQueue<Request<?>> cacheQueue = new PriorityBlockingQueue<>();
    private final PriorityBlockingQueue<Request<?>> networkQueue = new PriorityBlockingQueue<>();
    private final List<RequestFinishedListener> finishedListeners = new ArrayList<>();
    private final List<RequestEventListener> eventListeners = new ArrayList<>();
    /**
     * This starts at 0, so the first request gets sequence 1.
     */
    private final AtomicInteger sequenceGenerator = new AtomicInteger();
    private final Cache cache;
    private final Network network;
    private final ResponseDelivery delivery;
    /**
     * The length is fixed at threadPoolSize. Entries stay null until start().
     */
    private final NetworkDispatcher[] dispatchers;
    private CacheDispatcher cacheDispatcher;

    /**
     * Creates the worker pool. Processing will not begin until {@link #start()} is called.
     *
     * @param cache         A Cache to use for responses
     * @param network       A Network interface for performing HTTP requests
     * @param threadPoolSize Number of thread will be created to execute request
     * @param delivery      A ResponseDelivery interface for posting responses and errors
     */
    public RequestQueue(Cache cache, Network network, int threadPoolSize, ResponseDelivery delivery) {
        this.cache = cache;
        this.network = network;
        // A pool size of 0 creates no network dispatchers. A negative size throws
        // NegativeArraySizeException.
        this.dispatchers = new NetworkDispatcher[threadPoolSize];
        this.delivery = delivery;
    }

    /**
     * Creates the worker pool. Processing will not begin until {@link #start()} is called.
     *
     * @param cache         A Cache to use for responses
     * @param network       A Network interface for performing HTTP requests
     * @param threadPoolSize Number of thread will be created to execute request
     */
    public RequestQueue(Cache cache, Network network, int threadPoolSize) {
        // The default delivery posts responses and errors to the main thread.
        this(cache, network, threadPoolSize,
                new ExecutorDelivery(new Handler(Looper.getMainLooper())));
    }

    /**
     * Creates the worker pool. Processing will not begin until {@link #start()} is called.
     *
     * @param cache   A Cache to use for responses
     * @param network A Network interface for performing HTTP requests
     */
    public RequestQueue(Cache cache, Network network) {
        // The default pool is 4 network dispatchers.
        this(cache, network, 4);
    }

    /**
     * Adds a Request to the dispatch queue.
     * @param request The request to service
     * @return The passed-in request
     */
    public <T> Request<T> add(Request<T> request) {
        // Tag the request as belonging to this queue and add it to the set of current requests.
        request.setRequestQueue(this);
        // The request is registered before it is queued, so cancelAll can reach it as soon as add
        // returns.
        synchronized (currentRequests) {
            currentRequests.add(request);
        }

        // Process requests in the order they are added.
        request.setSequence(getSequenceNumber());
        request.addMarker("add-to-queue");

        // 0: the request was queued
        sendRequestEvent(request, 0);
        // If the request is uncacheable, skip the cache queue and go straight to the network.
        beginRequest(request);

        return request;
    }

    <T> void beginRequest(Request<T> request) {
        // A request that should not be cached goes straight to the network queue.
        if (!request.shouldCache()) {
            sendRequestOverNetwork(request);
        } else {
            cacheQueue.add(request);
        }
    }

    public void cancelAll(RequestFilter filter) {
        synchronized (currentRequests) {
            // Matching requests only have cancel() called. They leave the set only through
            // finish().
            for (Request<?> request : currentRequests) {
                if (filter.apply(request))
                    request.cancel();
            }
        }
    }

    /**
     * Cancels all requests in this queue with the given tag. Tag must be non-null
     * and equality is by identity.
     */
    public void cancelAll(final Object tag) {
        // A null tag is rejected rather than matching requests that have no tag.
        if (tag == null) {
            throw new IllegalArgumentException("Cannot cancelAll with a null tag");
        }
        cancelAll(new RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // Matching is by identity, so an equal but distinct tag object does not match.
                return request.getTag() == tag;
            }
        });
    }

    /**
     * Signals that request processing is complete.
     */
    <T> void finish(Request<T> request) {
        // Remove from the set of requests currently being processed.
        synchronized (currentRequests) {
            // The request is removed first. Finished listeners then run, and event 5 is sent last.
            currentRequests.remove(request);
        }

        synchronized (finishedListeners) {
            for (RequestFinishedListener<T> listener : finishedListeners) {
                listener.onRequestFinished(request);
            }
        }

        // 5: the request finished
        sendRequestEvent(request, 5);
    }

    /**
     * A simple predicate or filter interface for Requests, for use by
     * {@link RequestQueue#cancelAll(RequestFilter)}.
     */
    public interface RequestFilter {
        boolean apply(Request<?> request);
    }

    /**
     * Gets a sequence number.
     */
    public int getSequenceNumber() {
        // This is thread-safe. After Integer.MAX_VALUE it wraps to negative values.
        return sequenceGenerator.incrementAndGet();
    }

    /**
     * Sends a request event to listeners.
     * @param request The request whose event has changed
     * @param event The request's event type
     */
    void sendRequestEvent(Request<?> request, int event) {
        synchronized (eventListeners) {
            for (RequestEventListener listener : eventListeners) {
                listener.onRequestEvent(request, event);
            }
        }
    }

    /**
     * A listener that is notified of a request and its event type.
     */
    public static interface RequestEventListener {
        public void onRequestEvent(Request<?> request, int event);
    }

    <T> void sendRequestOverNetwork(Request<T> request) {
        networkQueue.add(request);
    }

    /**
     * Start the dispatchers in this queue.
     */
    public void start() {
        // Stopping first means a repeated start() does not leave the old dispatchers running.
        stop();
        // Create cache dispatcher and start it.
        cacheDispatcher = new CacheDispatcher(cacheQueue, networkQueue, cache, delivery);
        cacheDispatcher.start();

        // Create network dispatchers (and corresponding threads) up to the pool size.
        for (int i = 0; i < dispatchers.length; i++) {
            // All network dispatchers share one networkQueue. The cache dispatcher also feeds it.
            NetworkDispatcher networkDispatcher = new NetworkDispatcher(networkQueue, network, cache,
                    delivery);
            dispatchers[i] = networkDispatcher;
            networkDispatcher.start();
        }
    }

    /**
     * Stops the cache and network dispatchers.
     */
    public void stop() {
        if (cacheDispatcher != null) {
            cacheDispatcher.quit();
        }
        // Dispatchers that quit stay in the array until the next start() replaces them.
        for (NetworkDispatcher dispatcher : dispatchers) {
            if (dispatcher != null) {
                dispatcher.quit();
            }
        }
    }

    @Deprecated
    public interface RequestFinishedListener<T> {
        public void onRequestFinished(Request<T> request);
    }
}
