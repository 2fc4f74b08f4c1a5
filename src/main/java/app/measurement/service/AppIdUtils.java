/*
 * Resolves string values by key, either from a pair of parallel arrays or from the google_app_id
 * string resource; the resource read takes its package from ResourceUtils when none is given.
 */
package app.measurement.service;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.google.android.gms.common.internal.Preconditions;

public final class AppIdUtils {
  /**
   * Walks keys and values together up to the shorter length and returns the value at the first key
   * equal to value, where a null value matches a null key; for example, keys {a, b} with values
   * {1} can only find a, and no match returns null.
   */
  public static String lookupMapping(String value, String[] keys, String[] values) {
    Preconditions.checkNotNull(keys);
    Preconditions.checkNotNull(values);
    int i = Math.min(keys.length, values.length);
    for (int index = 0; index < i; index++) {
      String str = keys[index];
      if ((value == null && str == null) || (value != null && value.equals(str)))
        return values[index];
    } 
    return null;
  }
  
  public static String getGoogleAppId(Context context, String name, String packageName) {
    Preconditions.checkNotNull(context);
    Resources resources = context.getResources();
    // A null or empty packageName falls back to the resource-owning package; the name argument is
    // never read.
    if (TextUtils.isEmpty(packageName))
      packageName = ResourceUtils.getPackageNameForResources(context); 
    return ResourceUtils.getStringByName("google_app_id", resources, packageName);
  }
}
