/*
 * Declares what a measurement client exposes: app instance and GMP app ids, the current screen
 * name and class, user and conditional user properties, event logging, the user id, listener
 * removal and event id generation.
 */
package app.measurement.service;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface AppMeasurementInterface {
  String getAppInstanceId();
  
  int getMaxUserProperties(String name);
  
  List<Bundle>  getConditionalUserProperties(String first, String second);
  
  String getCurrentScreenName();
  
  Map<String, Object> getUserProperties(String first, String second, boolean flag);
  
  String getCurrentScreenClass();
  
  void setConditionalUserProperty(Bundle bundle);
  
  void logEvent(String first, String second, Bundle bundle);
  
  void setUserId(String name);
  
  String getGmpAppId();
  
  void setUserProperty(String first, String second, Bundle bundle);
  
  void unregisterListener(String name);
  
  long generateEventId();
}
