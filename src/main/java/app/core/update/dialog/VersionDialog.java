/*
 * Decides at show time whether to offer an update, using the latest version and release notes that
 * the version check stored in the default shared preferences. Callers set the texts, language and
 * cancelable flag before show(), because they are read only then. The dialog appears only when a
 * latest version is stored, differs from the skipped one and is numerically newer than the
 * installed version name. Update opens a store link, with a second link as fallback. Skip records
 * the version so it is not offered again.
 */
package app.core.update.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import com.drateno.util.general.DeviceUtils;
import com.drateno.util.general.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import app.core.update.check.VersionChecker;
import app.res2.StringRes;

/**
 * Offers the update to a newer published version, when one is known and the user has not skipped
 * it, with its release notes in the user's language.
 */
public class VersionDialog {

    /**
     * Preference key holding the exact version string the user skipped, so a later, different
     * version is offered again.
     */
    private static final String SKIPPED_VERSION = "SKIPPED_VERSION";

    private final Activity activity;
    private final SharedPreferences preferences;
    private String title;
    private String updateText;
    private String skipText;
    private String language;
    private boolean cancelable;

    public VersionDialog(Activity activity) {
        this.activity = activity;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
    }

    public void setTexts(String title, String updateText, String skipText) {
        this.title = title;
        this.updateText = updateText;
        this.skipText = skipText;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void show() {
        final String latest = preferences.getString(VersionChecker.LATEST_VERSION, "");
        // Example: a stored 2.10.0 against an installed 2.9.3 compares 10 with 9 at the second
        // part, the result is positive, and the dialog shows.
        if (StringUtils.isEmpty(latest) || latest.equals(preferences.getString(SKIPPED_VERSION, ""))
                || compare(latest, DeviceUtils.getAppVersionName(activity)) <= 0) {
            return;
        }
        // The notes are a JSON map from language to text; with nothing stored, the default "{}"
        // yields an empty map.
        Map<String, String> notes = new Gson().fromJson(preferences.getString(VersionChecker.RELEASE_NOTES, "{}"),
                new TypeToken<Map<String, String>>() {
                }.getType());
        // Without notes for the set language, the message falls back to the bare version number.
        String message = notes != null && notes.containsKey(language) ? notes.get(language) : latest;
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(updateText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(StringRes.agent_link_play_google))));
                        } catch (ActivityNotFoundException e) {
                            // Reached only when no activity can handle the first link.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(StringRes.agent_link_market_android))));
                        }
                    }
                })
                .setNegativeButton(skipText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saves the version shown in this dialog, which the equality test in
                        // show() then hides.
                        preferences.edit().putString(SKIPPED_VERSION, latest).apply();
                    }
                })
                .show();
    }

    /**
     * Compares dotted version numbers part by part.
     */
    private static int compare(String first, String second) {
        String[] a = first.split("\\.");
        // A null installed version becomes one empty part, which parse turns into 0.
        String[] b = (second == null ? "" : second).split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Missing parts count as 0, so 1.2 and 1.2.0 compare equal.
            int x = i < a.length ? parse(a[i]) : 0;
            int y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            // Non-digits are stripped first, so "3-beta" reads as 3, while a part with no digits,
            // or one too long for an int, reads as 0.
            return Integer.parseInt(part.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
