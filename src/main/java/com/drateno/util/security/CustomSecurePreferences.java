package com.drateno.util.security;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * The app's private store for the agency user, the application hash and other values that only
 * this app may read. Objects are kept as JSON.
 */
public class CustomSecurePreferences {

    private static final String FILE_NAME = "secure_preferences";

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public CustomSecurePreferences(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored object, or an empty one of the given type when nothing is stored under the key.
     */
    public Object getStoredUserData(Type type, String key) {
        return gson.fromJson(preferences.getString(key, "{}"), type);
    }

    public void storeUserData(Object data, String key) {
        preferences.edit().putString(key, gson.toJson(data)).apply();
    }

    public String getStoredDataString(String key) {
        return preferences.getString(key, "");
    }

    public void storeString(String value, String key) {
        preferences.edit().putString(key, value).apply();
    }
}
