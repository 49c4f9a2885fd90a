package com.drateno.util.general;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.drateno.models.user.CustomAgentUserModel;

import java.util.Locale;

import app.session.UserSession;

/**
 * Applies the stored agency user's language to the app's resources.
 */
public final class LocaleHelper {

    private LocaleHelper() {
    }

    /**
     * A user with no language yet gets the device's, which is stored for the requests to send.
     */
    public static Context onAttach(Context context) {
        UserSession session = UserSession.getInstance();
        CustomAgentUserModel user = session.getStoredAgencyUser(context);
        String language = getLanguage(context);
        if (StringUtils.isEmpty(user.getLanguage())) {
            user.setLanguage(language.toUpperCase(Locale.ENGLISH));
            session.storeAgencyUser(context, user);
        }
        return getCurrentContext(context, language);
    }

    /**
     * The stored agency user's language, else the device's.
     */
    public static String getLanguage(Context context) {
        String language = UserSession.getInstance().getStoredAgencyUser(context).getLanguage();
        if (StringUtils.isEmpty(language)) {
            language = Locale.getDefault().getLanguage();
        }
        return language.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Stores the language as the user's own choice and returns a context whose resources use it.
     */
    public static Context setLocale(Context context, String language) {
        UserSession session = UserSession.getInstance();
        CustomAgentUserModel user = session.getStoredAgencyUser(context);
        if (!language.equalsIgnoreCase(user.getLanguage())) {
            user.setLanguage(language.toUpperCase(Locale.ENGLISH));
            user.setChangedLanguage(true);
            session.storeAgencyUser(context, user);
        }
        return getCurrentContext(context, language);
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
