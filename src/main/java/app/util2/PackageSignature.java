/*
 * Computes the SHA-1 digest of a package's signing certificate. Package info comes through the
 * helper from PermissionHelperProvider.
 */
package app.util2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.security.PermissionHelperProvider;

public class PackageSignature {

    /**
     * Returns null unless the package has exactly one signature and a SHA-1 digest can be created;
     * an unknown package throws NameNotFoundException.
     */
    @Deprecated
    public static byte[] getSignatureSha1(Context context, String packageName)
            throws PackageManager.NameNotFoundException {
        PackageInfo pi = PermissionHelperProvider.getHelper(context)
                .getPackageInfo2(packageName, PackageManager.GET_SIGNATURES);
        if (pi.signatures != null && pi.signatures.length == 1) {
            final MessageDigest digest = createDigest("SHA1");
            if (digest != null)
                return digest.digest(pi.signatures[0].toByteArray());
        }
        return null;
    }


    /**
     * Asks for the algorithm up to twice and swallows NoSuchAlgorithmException; if both attempts
     * fail, it returns null.
     */
    public static MessageDigest createDigest(String algorithm) {
        for (int i = 0; i < 2; i++) {
            try {
                MessageDigest digest = MessageDigest.getInstance(algorithm);
                if (digest != null)
                    return digest;
            } catch (NoSuchAlgorithmException ignore) {}
        }
        return null;
    }

}
