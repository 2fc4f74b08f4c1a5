/*
 * Gives the app one shared analytics connector that sends events and user properties to a
 * MeasurementLogger, but only after they pass a chain of static b_2 checks. getInstance builds the
 * single instance lazily, using double-checked locking on the class. When firebaseApp.r() is true,
 * it also subscribes to a_2 events so that each payload later switches collection on the shared
 * logger, and it puts firebaseApp.q() into the startup bundle. logEvent and setUserProperty read
 * only the final fields that the constructor sets.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.s2_2;
import com.google.firebase.analytics.connector.internal.b_2;
import com.google.firebase.c_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import analytics.MeasurementLogger;

import common.Preconditions;

import events.EventSubscriber;

public class AnalyticsConnectorImpl implements AnalyticsConnector {
    /**
     * Volatile so that the unsynchronized first null check in getInstance sees a fully constructed
     * instance.
     */
    private static volatile AnalyticsConnector instance = null;
    final MeasurementLogger measurement;
    final Map<String, Object> listeners;

    AnalyticsConnectorImpl(MeasurementLogger measurement2) {
        Preconditions.checkNotNull(measurement2);
        measurement = measurement2;
        listeners = new ConcurrentHashMap<>();
    }

    public static AnalyticsConnector getInstance(c_2 firebaseApp, Context context, EventSubscriber subscriber) {
        Preconditions.checkNotNull(firebaseApp);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(subscriber);
        Preconditions.checkNotNull(context.getApplicationContext());
        // The outer test skips locking once the instance exists; the inner test stops two threads
        // that both saw null from each building a connector.
        if (instance == null) {
            synchronized (AnalyticsConnectorImpl.class) {
                if (instance == null) {
                    Bundle bundle = new Bundle(1);
                    if (firebaseApp.r()) {
                        // Runnable::run runs the handler on the publishing thread, and the handler
                        // takes the class lock, so a handler on another thread waits until the
                        // instance has been assigned.
                        subscriber.subscribe(com.google.firebase.a_2.class, Runnable::run, event -> {
                            boolean booleanValue = ((com.google.firebase.a_2) event.getPayload()).a;
                            synchronized (AnalyticsConnectorImpl.class) {
                                ((AnalyticsConnectorImpl) Preconditions.checkNotNull(instance)).measurement
                                        .setCollectionEnabled(booleanValue);
                            }
                        });
                        bundle.putBoolean("dataCollectionDefaultEnabled", firebaseApp.q());
                    }
                    instance = new AnalyticsConnectorImpl(s2_2.r(context, null, null, null, bundle).o());
                }
            }
        }
        return instance;
    }

    @Override
    public void logEvent(String origin, String name, Bundle bundle) {
        Bundle bundle2;
        // A null bundle becomes an empty one, so the checks and the logger never receive null.
        if (bundle == null) {
            bundle2 = new Bundle();
        } else {
            bundle2 = bundle;
        }
        // The event is logged only if all three checks return true, and otherwise it is dropped
        // silently; b_2.a is applied to the bundle just before logging.
        if (b_2.d(origin) && b_2.c(name, bundle2) && b_2.b(origin, name, bundle2)) {
            b_2.a(origin, name, bundle2);
            measurement.logEvent(origin, name, bundle2);
        }
    }

    @Override
    public void setUserProperty(String origin, String name, Object value) {
        if (b_2.d(origin) && b_2.e(origin, name)) {
            measurement.setUserProperty(origin, name, value);
        }
    }
}
