/*
 * Turns raw Binder transactions into calls on the MeasurementService methods. q() switches on the
 * transaction code, reads that method's arguments from the request parcel in a fixed order, calls
 * the abstract method a subclass implements, then writes a no-exception header and any result into
 * the reply. It returns true for handled codes and false otherwise, leaving the reply empty.
 * Argument order in each case must match the order the caller wrote them, because Parcel reads are
 * sequential.
 */
package app.measurement.service;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.p0_2;
import com.google.android.gms.internal.measurement.q0_2;
import com.google.android.gms.measurement.internal.c_2;
import com.google.android.gms.measurement.internal.h9;
import com.google.android.gms.measurement.internal.s9;
import com.google.android.gms.measurement.internal.t_2;

import java.util.List;

/**
 * Concrete services extend this and implement the MeasurementService methods; the constructor
 * hands the interface descriptor string to p0_2.
 */
public abstract class MeasurementServiceStub extends p0_2 implements MeasurementService {
    public MeasurementServiceStub() {
        super("com.google.android.gms.measurement.internal.IMeasurementService");
    }

    @Override
    protected final boolean q(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1:
                recordEvent(q0_2.a(parcel, t_2.CREATOR), q0_2.a(parcel, s9.CREATOR));
                // writeNoException comes first, matching the standard Binder reply layout where
                // the exception header precedes the payload.
                reply.writeNoException();
                return true;
            case 2:
                setUserProperty(q0_2.a(parcel, h9.CREATOR), q0_2.a(parcel, s9.CREATOR));
                reply.writeNoException();
                return true;
            // Code 3, and any code without a case, returns false and writes nothing to reply; code
            // 8 behaves the same.
            case 3:
            default:
                return false;
            case 4:
                registerApp(q0_2.a(parcel, s9.CREATOR));
                reply.writeNoException();
                return true;
            case 5:
                // The event is read first, then two strings, in that order.
                logEvent(q0_2.a(parcel, t_2.CREATOR), parcel.readString(), parcel.readString());
                reply.writeNoException();
                return true;
            case 6:
                endSession(q0_2.a(parcel, s9.CREATOR));
                reply.writeNoException();
                return true;
            case 7:
                // The value from q0_2.f is passed as the flag and is read after the app argument.
                List<h9> allUserProperties = getAllUserProperties(q0_2.a(parcel, s9.CREATOR), q0_2.f(parcel));
                reply.writeNoException();
                // writeTypedList writes the element count and then each element, or -1 for a null
                // list.
                reply.writeTypedList(allUserProperties);
                return true;
            case 8:
                return false;
            case 9:
                byte[] serializedEvent = getSerializedEvent(q0_2.a(parcel, t_2.CREATOR), parcel.readString());
                reply.writeNoException();
                // writeByteArray writes -1 for a null array, otherwise the length followed by the
                // bytes.
                reply.writeByteArray(serializedEvent);
                return true;
            case 10:
                // The long comes first in the parcel, followed by three strings.
                recordScreenView(parcel.readLong(), parcel.readString(), parcel.readString(), parcel.readString());
                reply.writeNoException();
                return true;
            case 11:
                // The id is written with writeString after the header, so a null id travels as a
                // null string.
                String appInstanceId = getAppInstanceId(q0_2.a(parcel, s9.CREATOR));
                reply.writeNoException();
                reply.writeString(appInstanceId);
                return true;
            case 12:
                // The conditional property is read before the app argument.
                addConditionalUserProperty(q0_2.a(parcel, c_2.CREATOR), q0_2.a(parcel, s9.CREATOR));
                reply.writeNoException();
                return true;
            case 13:
                removeConditionalUserProperty(q0_2.a(parcel, c_2.CREATOR));
                reply.writeNoException();
                return true;
            case 14:
                // Unlike code 7, the strings and flag precede the app argument here.
                List<h9> userPropertiesByName = getUserPropertiesByName(parcel.readString(), parcel.readString(), q0_2.f(parcel), q0_2.a(parcel, s9.CREATOR));
                reply.writeNoException();
                reply.writeTypedList(userPropertiesByName);
                return true;
            case 15:
                List<h9> userProperties = getUserProperties(parcel.readString(), parcel.readString(), parcel.readString(), q0_2.f(parcel));
                reply.writeNoException();
                reply.writeTypedList(userProperties);
                return true;
            case 16:
                // Two strings, then the app argument.
                List<c_2> conditionalUserPropertiesForApp = getConditionalUserPropertiesForApp(parcel.readString(), parcel.readString(), q0_2.a(parcel, s9.CREATOR));
                reply.writeNoException();
                reply.writeTypedList(conditionalUserPropertiesForApp);
                return true;
            case 17:
                // Three strings and no app argument; compare code 16.
                List<c_2> conditionalUserProperties = getConditionalUserProperties(parcel.readString(), parcel.readString(), parcel.readString());
                reply.writeNoException();
                reply.writeTypedList(conditionalUserProperties);
                return true;
            case 18:
                resetAnalyticsData(q0_2.a(parcel, s9.CREATOR));
                reply.writeNoException();
                return true;
            case 19:
                // The Bundle is read with Bundle.CREATOR ahead of the app argument.
                setConsent(q0_2.a(parcel, Bundle.CREATOR), q0_2.a(parcel, s9.CREATOR));
                reply.writeNoException();
                return true;
            case 20:
                uploadBatch(q0_2.a(parcel, s9.CREATOR));
                reply.writeNoException();
                return true;
        }
    }
}
