/*
 * Finds string resources by name in a chosen package, and picks the package that owns the shared
 * Play services resources.
 */
package app.measurement.service;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.R;

public final class ResourceUtils {
  public static String getPackageNameForResources(Context context) {
    String str;
    try {
      Resources resources = context.getResources();
      int i = R.string.common_google_play_services_unknown_issue;
      // The package owning a known common string is used; if that lookup throws NotFoundException,
      // the context's own package name is used instead.
      str = resources.getResourcePackageName(i);
    } catch (android.content.res.Resources.NotFoundException resourcesNotFoundException) {
      str = context.getPackageName();
    }
    return str;
  }

  public static final String getStringByName(String name, Resources resources, String packageName) {
    // getIdentifier returns 0 when no string of that name exists in the package, which yields
    // null; a NotFoundException from getString also leaves null.
    int i = resources.getIdentifier(name, "string", packageName);
    String str = null;
    if (i != 0)
      try {
        str = resources.getString(i);
      } catch (android.content.res.Resources.NotFoundException notFoundException) {}
    return str;
  }
}
