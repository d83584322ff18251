// Stand-in for the Lingver library: the app's language, kept in SharedPreferences and applied to Resources.
package com.yariksoffice.lingver;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class Lingver {
    private static final String KEY_LANGUAGE = "language";
    private static Lingver instance;
    private final Application application;
    private final SharedPreferences preferences;
    private String language;

    private Lingver(Application application) {
        this.application = application;
        preferences = application.getSharedPreferences(Lingver.class.getName(), Context.MODE_PRIVATE);
    }

    /** A language chosen earlier with setLocale wins over the given default. */
    public static Lingver init(Application application, String defaultLanguage) {
        // Unlike Lingver, this stub registers no activity or configuration-change callbacks, so
        // the locale is applied only here and in setLocale.
        instance = new Lingver(application);
        instance.apply(application, instance.preferences.getString(KEY_LANGUAGE, defaultLanguage));
        return instance;
    }

    public static Lingver getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Lingver.init has not been called");
        }
        return instance;
    }

    public String getLanguage() {
        return language;
    }

    public void setLocale(Context context, String language) {
        preferences.edit().putString(KEY_LANGUAGE, language).commit();
        apply(context, language);
    }

    private void apply(Context context, String language) {
        this.language = language;
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        update(application.getResources(), locale);
        if (context.getResources() != application.getResources()) {
            update(context.getResources(), locale);
        }
    }

    @SuppressWarnings("deprecation")
    private static void update(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
