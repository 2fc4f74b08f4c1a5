/*
 * Supplies a Firebase installation ID and auth token, each as an asynchronous Task.
 */
package app.installation;

import com.google.android.gms.tasks.Task;

public interface InstallationSource {
  Task<com.google.firebase.installations.InstallationTokenResult> getAuthToken(boolean forceRefresh);
  Task<String> getId();
}
