package app.ads.identifier;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The proxy sends getId as transaction 1 and setAdTrackingLimit as transaction 2.
 */
public interface AdIdService extends IInterface {
    /**
     * Returns the advertising id.
     *
     * @return AdID
     */
    String getId() throws RemoteException;

    /**
     * Sends a boolean flag to the service and returns its boolean reply.
     */
    boolean setAdTrackingLimit(boolean aBoolean) throws RemoteException;
}
