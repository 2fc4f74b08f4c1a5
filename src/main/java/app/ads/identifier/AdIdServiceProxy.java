/*
 * Client-side proxy for the remote advertising-id service, built on RemoteServiceProxy. Each
 * method starts a request with newRequest and sends it with transact under a fixed code: 1 for
 * getId and 2 for setAdTrackingLimit. It then reads the reply parcel and recycles it.
 */
package app.ads.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdIdServiceProxy extends RemoteServiceProxy implements AdIdService {
    AdIdServiceProxy(IBinder remote) {
        super(remote, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final boolean setAdTrackingLimit(boolean limit) throws RemoteException {
        Parcel request = newRequest();
        ParcelUtils.writeBoolean(request, limit);
        Parcel response = transact(2, request);
        boolean result = ParcelUtils.readBoolean(response);
        response.recycle();
        return result;
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel response = transact(1, newRequest());
        String id = response.readString();
        response.recycle();
        return id;
    }
}
