/*
 * Keeps one process-wide PermissionHelper, created lazily under a lock on the first call from the
 * application context when there is one; every later call returns that same helper whatever
 * context is passed.
 */
package app.security;

import android.content.Context;

public class PermissionHelperProvider {

    private static PermissionHelperProvider INSTANCE = new PermissionHelperProvider();

    private PermissionHelper helper = null;

    public static PermissionHelper getHelper(Context context) {
        return INSTANCE.getOrCreateHelper(context);
    }

    public final synchronized PermissionHelper getOrCreateHelper(Context context) {

        if (helper == null) {
            Context mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            helper = new PermissionHelper(mContext);
        }
        return helper;
    }

}
