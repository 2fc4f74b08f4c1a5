/*
 * Base for binder proxies: newRequest starts a parcel stamped with the interface descriptor, and
 * transact sends it over the held binder and returns the reply.
 */
package app.ads.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteServiceProxy implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected RemoteServiceProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    protected final Parcel newRequest() {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken(this.descriptor);
        return request;
    }

    /**
     * The request is recycled in every case and the reply only on failure. readException rethrows
     * an error that the remote side wrote into the reply, and the caller must recycle any reply
     * that is returned.
     */
    protected final Parcel transact(int code, Parcel in) throws RemoteException {
        Parcel out = Parcel.obtain();
        try {
            this.remote.transact(code, in, out, 0);
            out.readException();
        } catch (RuntimeException | RemoteException e) {
            out.recycle();
            throw e;
        } finally {
            in.recycle();
        }
        return out;
    }
}
