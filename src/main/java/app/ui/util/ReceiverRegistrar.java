/*
 * Adapts an Android Context to osmdroid's IRegisterReceiver. It forwards broadcast receiver
 * registration and unregistration to that context until destroy releases it.
 */
package app.ui.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.osmdroid.tileprovider.IRegisterReceiver;

public class ReceiverRegistrar implements IRegisterReceiver {
  private Context context;
  public ReceiverRegistrar(Context context) {
    this.context = context;
  }

  @Override
  public void unregisterReceiver(BroadcastReceiver broadcastReceiver) {
    context.unregisterReceiver(broadcastReceiver);
  }

  @Override
  public Intent registerReceiver(BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
    // Returns whatever Context.registerReceiver returns, such as a matching sticky intent or null.
    return context.registerReceiver(broadcastReceiver, intentFilter);
  }


  @Override
  public void destroy() {
    // After destroy, registerReceiver and unregisterReceiver throw NullPointerException.
    context = null;
  }
}
