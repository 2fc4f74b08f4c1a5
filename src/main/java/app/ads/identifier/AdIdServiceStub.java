/*
 * Turns a binder into an AdIdService: a null binder gives null, and a local object under the
 * service descriptor that already implements AdIdService is returned as is. Any other binder is
 * wrapped in a new AdIdServiceProxy.
 */
package app.ads.identifier;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdIdServiceStub extends BinderStub implements AdIdService {
    public static AdIdService asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        } else {
            IInterface iInterface =
                    iBinder.queryLocalInterface(
                            "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            return 
                iInterface instanceof AdIdService
                        ? (AdIdService) iInterface
                        : new AdIdServiceProxy(iBinder);
        }
    }
}
