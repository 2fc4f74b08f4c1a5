/*
 * Reports whether this app runs as an instant app and caches the answer for one application
 * context. The method is static and synchronized, so the cached context and result are read and
 * written by one thread at a time.
 */
package app.security;

import android.content.Context;

import com.google.android.gms.common.util.PlatformVersion;

public class InstantAppChecker {

    private static Context appContext;
    private static Boolean cachedInstantApp;

    public static synchronized boolean isInstantApp2(Context context) {

        Context applicationContext = context.getApplicationContext();
        // The cache is reused only for the very same application context object; any other context
        // triggers a fresh check.
        if (InstantAppChecker.appContext != null && appContext == applicationContext && InstantAppChecker.cachedInstantApp != null) {
            return InstantAppChecker.cachedInstantApp;
        }

        cachedInstantApp = null;

        if (PlatformVersion.isAtLeastO()) {
            cachedInstantApp = applicationContext.getPackageManager().isInstantApp();
        } else {
            // Older platforms: an instant app runs with the instant apps runtime on its class path
            try {
                context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                cachedInstantApp = true;
            } catch (ClassNotFoundException ignored) {
                cachedInstantApp = false;
            }
        }
        InstantAppChecker.appContext = applicationContext;
        return InstantAppChecker.cachedInstantApp;
    }
}
