/*
 * Copies the given configuration, sets the stored static locale on the copy and pushes it into the
 * application's base resources, but only when a locale is stored and the API level is below 17.
 */
package app.util;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

public class LocaleUtil {

    private static Locale locale = null;

    public static void applyLocaleConfig(Application application, Configuration config) {
        // Applies the stored locale to the resources on API levels below 17
        if (locale != null && Build.VERSION.SDK_INT < 17) {
            // Working on a copy leaves the caller's configuration unchanged.
            Configuration localizedConfig = new Configuration(config);
            localizedConfig.locale = locale;

            //noinspection deprecation
            Resources resources = application.getBaseContext().getResources();
            resources.updateConfiguration(localizedConfig, resources.getDisplayMetrics());
        }
    }
}
