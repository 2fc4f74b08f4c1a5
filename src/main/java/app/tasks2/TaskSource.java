/*
 * Exposes a string Task and a token, and accepts an empty Callback.
 */
package app.tasks2;

import com.google.android.gms.tasks.Task;

public interface TaskSource {
    void setCallback(Callback callback);

    Task<String> getTask();

    String getToken();

    interface Callback {

    }
}
