/*
 * Wraps a Context and its PackageManager to check permissions, look up package details and decide
 * who the Binder caller is. Each method asks the platform on demand and keeps no state besides the
 * context.
 */
package app.security;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import com.google.android.gms.common.util.PlatformVersion;

public class PermissionHelper {

    protected final Context context;

    public PermissionHelper(Context context) {
        this.context = context;
    }

    public int checkCallingPermission(String permission) {
        // Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED; outside a Binder call it
        // checks this app itself.
        return context.checkCallingOrSelfPermission(permission);
    }

    public int checkPackagePermission(String permission, String packageName) {
        return context.getPackageManager().checkPermission(permission, packageName);
    }

    public ApplicationInfo getApplicationInfo2(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public CharSequence getApplicationLabel2(String packageName) throws PackageManager.NameNotFoundException {
        // Looks the package up with flags 0 first, so an unknown name throws
        // NameNotFoundException.
        return context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(packageName, 0));
    }

    public PackageInfo getPackageInfo2(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }

    public boolean isCallerInstantApp() {
        // A call from this same process, or no IPC call at all, falls back to the cached check on
        // this app.
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
            return InstantAppChecker.isInstantApp2(context);
        }

        // Other callers can be checked only from Android O on, by mapping the calling uid to a
        // package name; before O, or when the uid has no name, the answer is false.
        if (PlatformVersion.isAtLeastO()) {
            String packageName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
            if (packageName != null) {
                return context.getPackageManager().isInstantApp(packageName);
            }
        }
        return false;
    }

    @TargetApi(19)
    public final boolean isPackageOfUid(int uid, String packageName) {
        if (PlatformVersion.isAtLeastKitKat()) {
            try {
                // checkPackage throws SecurityException when the package does not belong to the
                // uid, which is turned into false.
                AppOpsManager systemService = (AppOpsManager) context.getSystemService("appops");
                if (systemService == null) {
                    throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
                }
                systemService.checkPackage(uid, packageName);
                return true;
            } catch (SecurityException ignored) {
                return false;
            }
        } else {
            // Before KitKat, membership is a linear scan of the uid's packages; a null package
            // name or no packages for the uid gives false.
            String[] packagesForUid = context.getPackageManager().getPackagesForUid(uid);
            if (packageName != null && packagesForUid != null) {
                for (int i = 0; i < packagesForUid.length; i++) {
                    if (packageName.equals(packagesForUid[i])) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

}
