/*
 * Defers building a result until call() runs, keeping the source and app id given at construction
 * for that later call.
 */
package app.measurement.service;

import com.google.android.gms.internal.measurement.lf;
import com.google.android.gms.measurement.internal.f4_2;
import com.google.android.gms.measurement.internal.j4_2;

import java.util.concurrent.Callable;

public final class AppMetadataCallable implements Callable {

    public final String appId;
    public final j4_2 source;

    public AppMetadataCallable(j4_2 source, String appId) {
        this.source = source;
        this.appId = appId;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        j4_2 source = this.source;
        String appId = this.appId;
        // Each call builds a fresh lf from the literal "internal.appMetadata" and a new f4_2 over
        // the stored fields, so nothing is cached between calls.
        return new lf("internal.appMetadata", new f4_2(source, appId));
    }
}
