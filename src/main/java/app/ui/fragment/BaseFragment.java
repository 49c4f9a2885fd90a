/*
 * Base class for the app's fragments, holding shared state and UI helpers. onCreate prepares an
 * alert builder, the session, the current locale and two number formats, so subclasses must call
 * super.onCreate before using them. The helpers hide the soft keyboard, show a blocking message
 * dialog, show a centered toast and handle the toolbar home button.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.res2.StringRes;

import app.session.UserSession;

import com.drateno.util.general.LocaleHelper;

import java.text.DecimalFormat;
import java.util.Locale;

public abstract class BaseFragment extends Fragment {

    public UserSession session;

    /**
     * One builder is shared by all message dialogs, so each showMessageDialog call overwrites the
     * previous message and button.
     */
    public AlertDialog.Builder alertBuilder;
    /**
     * At most two fraction digits without trailing zeros, e.g. 3.456 gives "3.46" and 7.0 gives
     * "7".
     */
    public DecimalFormat decimalFormat;

    /**
     * Always two fraction digits with grouping, e.g. 1234.5 gives "1,234.50" where the default
     * locale groups with commas.
     */
    public DecimalFormat priceFormat;

    public Locale locale;

    @Override
    public void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);

        PreferenceManager.getDefaultSharedPreferences(getActivity());
        new ProgressDialog(getActivity());
        alertBuilder = new AlertDialog.Builder(getActivity());

        session = UserSession.getInstance();

        // When the session has no locale, the app language from LocaleHelper is applied and the
        // session is read again, so the field holds whatever the session holds after that call.
        locale = session.getLocale();
        if (locale == null) {
            LocaleHelper.setLocale(getContext(), LocaleHelper.getLanguage(getContext()));
            locale = session.getLocale();
        }

        decimalFormat = new DecimalFormat("##.##");
        priceFormat = new DecimalFormat("#,##0.00");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // The home (up) button finishes the whole host activity, and the event still goes on to
        // the superclass.
        if (itemId == android.R.id.home) {
            getActivity().finish();
        }

        return super.onOptionsItemSelected(item);
    }

    public final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            hideKeyboard(v);
            // Returning false leaves the touch unconsumed, so the view still handles it after the
            // keyboard is hidden.
            return false;
        }
    };

    public void hideKeyboard(View view) {
        // Needs an attached fragment, since the input service is looked up through the activity.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showMessageDialog(final String message, final boolean finish) {
        alertBuilder.setMessage(message);
        // The dialog cannot be dismissed with back or an outside tap, only with the OK button,
        // which also finishes the activity when finish is true.
        alertBuilder.setCancelable(false);
        alertBuilder.setPositiveButton(getResources().getString(StringRes.action_title_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (finish) {
                    getActivity().finish();
                }
            }
        });

        // Showing a dialog over a finishing activity is skipped to avoid attaching a window to a
        // closing screen.
        if (!getActivity().isFinishing()) {
            alertBuilder.show();
        }
    }

    public void showToast(String message, int duration) {
        // Does nothing when the fragment is detached. The application context is used so the toast
        // does not hold the activity.
        if (getActivity() != null) {
            Toast toast = Toast.makeText(getActivity().getApplicationContext(), message, duration);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        }
    }

    /**
     * A list that is not on screen yet loads itself once it is shown, so it counts as loaded.
     */
    public boolean isLoaded() {
        return !isAdded();
    }
}
