/*
 * Passes event logging, user-property setting and collection toggling straight through to the
 * wrapped s2_2 instance, with arguments unchanged; setUserProperty always adds true as a fourth
 * argument.
 */
package analytics;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.s2_2;

public class MeasurementLogger {

    private final s2_2 measurement;

    public MeasurementLogger(s2_2 measurement) {
        this.measurement = measurement;
    }

    public void logEvent(
            String origin,
            String name,
            Bundle data) {
        measurement.F(origin, name, data);
    }

    public void setUserProperty(
            String origin,
            String name,
            Object valueObject) {
        measurement.e(origin, name, valueObject, true);
    }

    public final void setCollectionEnabled(boolean enabled) {
        measurement.d(enabled);
    }

}
