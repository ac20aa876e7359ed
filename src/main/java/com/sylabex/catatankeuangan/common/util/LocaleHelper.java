package com.sylabex.catatankeuangan.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the app language ("en" or "in") to the process default locale and to the resources of
 * the given context and of the application.
 */
public class LocaleHelper {

    public static void setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        update(context.getResources(), locale);
        update(context.getApplicationContext().getResources(), locale);
    }

    /** The language stored by the language setting (".lang"), "en" when none is stored. */
    public static String getSavedLanguage(Context context) {
        return new AppPreferences(context).getString(".lang", "en");
    }

    /** The locale in use; after setLocale its text is just the language ("en", "in"). */
    public static Locale getLocale() {
        return Locale.getDefault();
    }

    private static void update(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
