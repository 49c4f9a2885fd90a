package com.drateno.util.general;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.drateno.models.user.CustomAgentUserModel;

import java.util.Locale;

import app.session.UserSession;

/**
 * Keeps the language the user chose and applies it to the app's resources.
 */
public final class LocaleHelper {

    private static final String SELECTED_LANGUAGE = "SELECTED_LANGUAGE";

    private LocaleHelper() {
    }

    public static Context onAttach(Context context) {
        return setLocale(context, getLanguage(context));
    }

    /**
     * The stored language, else the language of the stored agency user, else the device's.
     */
    public static String getLanguage(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String language = preferences.getString(SELECTED_LANGUAGE, "");
        if (StringUtils.isEmpty(language)) {
            language = UserSession.getInstance().getStoredAgencyUser(context).getLanguage();
        }
        if (StringUtils.isEmpty(language)) {
            language = Locale.getDefault().getLanguage();
        }
        return language.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Stores the language, also as the stored agency user's own choice, and returns a context whose
     * resources use it. The session keeps the matching locale.
     */
    public static Context setLocale(Context context, String language) {
        String code = language.toLowerCase(Locale.ENGLISH);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (!code.equals(preferences.getString(SELECTED_LANGUAGE, ""))) {
            preferences.edit().putString(SELECTED_LANGUAGE, code).apply();
            UserSession session = UserSession.getInstance();
            CustomAgentUserModel user = session.getStoredAgencyUser(context);
            if (!code.equalsIgnoreCase(user.getLanguage())) {
                user.setLanguage(code.toUpperCase(Locale.ENGLISH));
                user.setChangedLanguage(true);
                session.storeAgencyUser(context, user);
            }
        }
        return getCurrentContext(context, code);
    }

    /**
     * A context whose resources are in the language, which the session also keeps as its locale.
     */
    public static Context getCurrentContext(Context context, String language) {
        Locale locale = new Locale(language.toLowerCase(Locale.ENGLISH));
        Locale.setDefault(locale);
        UserSession.getInstance().setLocale(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
