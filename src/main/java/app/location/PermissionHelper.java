/*
 * Sorts a runtime permission into one of four callbacks. In default shared preferences, under the
 * permission's own name, it tracks whether a direct request is still allowed. The flag starts
 * true, and checkPermission clears it when it asks for a request, so a later refusal without a
 * rationale is reported as permanently denied.
 */
package app.location;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permissions. A permission may be asked for directly once; after that a refusal leads the
 * user to the app's settings.
 */
public final class PermissionHelper {

    public interface PermissionCallback {
        void onShowRationale();

        void onAlreadyGranted();

        void onRequestPermission();

        void onPermanentlyDenied();
    }

    private PermissionHelper() {
    }

    public static boolean allGranted(int[] grantResults) {
        // An empty result array, as delivered when the request dialog is interrupted, counts as
        // not granted.
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True while the permission may still be asked for directly.
     */
    public static boolean getPermissionPref(Context context, String permission) {
        // Defaults to true, so a permission never recorded may be requested.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(permission, true);
    }

    public static void setPermissionPref(Context context, String permission, boolean askable) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(permission, askable).apply();
    }

    public static void checkPermission(Activity activity, String permission, PermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onAlreadyGranted();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            callback.onShowRationale();
        } else if (getPermissionPref(activity, permission)) {
            // Cleared before the callback, so the flag is already false even if the request is
            // never answered.
            setPermissionPref(activity, permission, false);
            callback.onRequestPermission();
        } else {
            // Reached once a request was made earlier and the system offers no rationale, as after
            // the user chose not to be asked again.
            callback.onPermanentlyDenied();
        }
    }
}
