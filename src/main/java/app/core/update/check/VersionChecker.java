package app.core.update.check;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.service.models.googlePlayUpdateCheck.GooglePlayUpdateCheckResponse;
import com.google.gson.Gson;

import api.ApiRequests;
import api.UrlBuilder;

/**
 * Asks the service for the newest published version of the app and keeps the answer, which the
 * version dialog offers on the next start.
 */
public final class VersionChecker {

    public static final String LATEST_VERSION = "LATEST_VERSION";
    public static final String RELEASE_NOTES = "RELEASE_NOTES";

    private VersionChecker() {
    }

    public static void check(Activity activity) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        String url = UrlBuilder.getInstance().getSiteUrl() + "/rest/nonsecure/appVersion?packageName=" + activity.getPackageName();
        new ApiRequests(activity.getApplicationContext()).checkGooglePlayUpdate(url, new Response.Listener<GooglePlayUpdateCheckResponse>() {
            @Override
            public void onResponse(GooglePlayUpdateCheckResponse response) {
                if (response != null && response.getCurrentVersion() != null) {
                    preferences.edit().putString(LATEST_VERSION, response.getCurrentVersion())
                            .putString(RELEASE_NOTES, new Gson().toJson(response.getReleaseNotes())).apply();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Without an answer the stored version stays as it was.
            }
        });
    }
}
