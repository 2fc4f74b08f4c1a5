package resources;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives every screen the app's Persian locale, whatever the device language. Activities pass
 * their base context through it in attachBaseContext.
 */
public class LocaleHelper {

    private static final Locale APP_LOCALE = new Locale("fa");

    /**
     * A context whose resources resolve for Persian, laid out right to left.
     */
    public static Context wrap(Context context) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(APP_LOCALE);
        config.setLayoutDirection(APP_LOCALE);
        return context.createConfigurationContext(config);
    }

    /**
     * Same as wrap.
     */
    public static Context wrapContext(Context context) {
        return wrap(context);
    }
}
