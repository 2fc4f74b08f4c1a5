/*
 * Binder interface for the measurement service; every method is declared to throw RemoteException,
 * so callers must handle transport failure. MeasurementServiceStub decodes incoming transactions
 * by code and calls these methods, so each method's argument order mirrors the order its parcel is
 * read there.
 */
package app.measurement.service;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.c_2;
import com.google.android.gms.measurement.internal.h9;
import com.google.android.gms.measurement.internal.s9;
import com.google.android.gms.measurement.internal.t_2;

import java.util.List;

public interface MeasurementService extends IInterface {
    void addConditionalUserProperty(c_2 conditionalProperty, s9 app) throws RemoteException;

    void endSession(s9 app) throws RemoteException;

    /**
     * Transaction code 7; the flag argument is read after the app argument.
     */
    List<h9> getAllUserProperties(s9 app, boolean flag) throws RemoteException;

    String getAppInstanceId(s9 app) throws RemoteException;

    /**
     * Code 17; it takes a third string where the ForApp variant at code 16 takes an app argument.
     */
    List<c_2> getConditionalUserProperties(String first, String second, String third) throws RemoteException;

    List<c_2> getConditionalUserPropertiesForApp(String first, String second, s9 app) throws RemoteException;

    byte[] getSerializedEvent(t_2 event, String name) throws RemoteException;

    /**
     * Code 15; the boolean is read after the three strings.
     */
    List<h9> getUserProperties(String first, String second, String third, boolean flag) throws RemoteException;

    /**
     * Code 14; the two strings and the flag precede the app argument, the reverse of code 7.
     */
    List<h9> getUserPropertiesByName(String first, String second, boolean flag, s9 app) throws RemoteException;

    void logEvent(t_2 event, String first, String second) throws RemoteException;

    void recordEvent(t_2 event, s9 app) throws RemoteException;

    /**
     * Code 10; the long is read first, then the three strings in order.
     */
    void recordScreenView(long value, String first, String second, String third) throws RemoteException;

    void registerApp(s9 app) throws RemoteException;

    void removeConditionalUserProperty(c_2 conditionalProperty) throws RemoteException;

    void resetAnalyticsData(s9 app) throws RemoteException;

    void setConsent(Bundle bundle, s9 app) throws RemoteException;

    void setUserProperty(h9 property, s9 app) throws RemoteException;

    void uploadBatch(s9 app) throws RemoteException;
}
