/*
 * Base of the screens: onCreate fetches the shared session singletons, preferences, locale and
 * formats, then sets the layout and title that subclasses choose through the overridable getters.
 * The remaining methods are shared helpers: progress and message dialogs, toasts, opening the main
 * menu, role-based visibility of the left menu, and typed access to the default shared
 * preferences. Several helpers are aliases that call one another, so a subclass may override
 * either name.
 */
package com.drateno.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.drateno.activity.menu.MainMenuActivity;
import com.drateno.models.user.CustomAgentUserModel;
import com.drateno.service.models.general.RestError;
import com.drateno.util.general.LocaleHelper;
import com.drateno.util.general.StringUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

import api.RequestManager;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.session.FlightSearchSession;
import app.session.HotelSearchSession;
import app.session.TransferSession;
import app.session.UserSession;

/**
 * Base of every screen: it shows the screen's layout and title, gives access to the sessions, the
 * saved values and the progress and message dialogs, and opens the main menu.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Shared singletons, assigned in onCreate. A subclass can use them only after calling
     * super.onCreate.
     */
    public UserSession session;
    public FlightSearchSession settings;
    public HotelSearchSession appParams;
    public TransferSession networkState;
    public Locale locale;
    public DecimalFormat priceFormat;
    public DecimalFormat decimalFormat;
    public SimpleDateFormat serverDateFormat;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public AlertDialog.Builder dialog;
    public View settingsMenuLayout;
    public ProgressDialog progressDialog;

    /**
     * Hides the soft keyboard when the attached view is touched. It returns false so the touch is
     * not consumed and the view still handles it.
     */
    public final View.OnTouchListener hideKeyboardOnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            return false;
        }
    };

    @Override
    public void attachBaseContext(Context newBase) {
        // Every screen's context is wrapped by LocaleHelper before anything else uses it.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = UserSession.getInstance();
        settings = FlightSearchSession.getInstance();
        appParams = HotelSearchSession.getInstance();
        networkState = TransferSession.getInstance();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The locale comes from the user session. If the session has none yet, LocaleHelper sets
        // the saved language and the session is read again.
        locale = session.getLocale();
        if (locale == null) {
            LocaleHelper.setLocale(this, LocaleHelper.getLanguage(this));
            locale = session.getLocale();
        }
        // Prices always show two decimals with grouping in the session locale. For example, 1234.5
        // shows as "1,234.50" under an English locale.
        priceFormat = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(locale));
        // At most two decimals, with trailing zeros dropped: 3.14159 gives "3.14" and 2.0 gives
        // "2".
        decimalFormat = new DecimalFormat("##.##");
        // Two-digit day and month, then a four-digit year, separated by slashes.
        serverDateFormat = new SimpleDateFormat("dd/MM/yyyy", locale);

        if (isPortraitLocked()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // A layout id of 0, the default, means the subclass sets its own content, or has none.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        if (getSupportActionBar() != null) {
            // Screens with hasToolbar false, such as the login screen, hide the action bar
            // entirely.
            if (hasToolbar()) {
                getSupportActionBar().setTitle(getScreenTitle());
            } else {
                getSupportActionBar().hide();
            }
        }
        // Null on screens whose layout lacks this view.
        settingsMenuLayout = findViewById(ViewIds.ll_menuBtnSettings);
    }

    /**
     * The screen's layout. Screens may name it getLayoutResId instead.
     */
    public int getLayoutId() {
        // Either getter can be overridden. If neither is, this returns 0.
        return getLayoutResId();
    }

    public int getLayoutResId() {
        return 0;
    }

    /**
     * The title shown in the action bar. Screens may name it getToolbarTitle instead.
     */
    public String getScreenTitle() {
        return getToolbarTitle();
    }

    public String getToolbarTitle() {
        return "";
    }

    public boolean hasToolbar() {
        return true;
    }

    public boolean isPortraitLocked() {
        return true;
    }

    /**
     * Shows a progress dialog. Cancelling it cancels the pending requests under the tag.
     */
    public void showCancellableProgress(final String tag, boolean cancellable) {
        // At most one progress dialog is tracked: the previous one is closed first.
        dismissProgress();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(StringRes.msg_please_wait));
        progressDialog.setCancelable(cancellable);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Cancelling the dialog (back or an outside touch, when cancellable) cancels the
                // pending requests tagged with the same name.
                RequestManager.getInstance(getApplicationContext()).cancelPendingRequests(tag);
            }
        });
        // A finishing screen does not show the dialog, but the dialog is still kept in
        // progressDialog.
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    public void showProgressDialog(String tag, boolean cancellable) {
        showCancellableProgress(tag, cancellable);
    }

    public void showProgress() {
        // An empty tag that cannot be cancelled by the user.
        showCancellableProgress("", false);
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was already hidden, so dismissProgress can be called any
        // number of times.
        progressDialog = null;
    }

    public void dismissProgressDialog() {
        dismissProgress();
    }

    /**
     * A message with an OK button. With finish set, OK also closes the screen.
     */
    public void showMessageDialog(String message, final boolean finish) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        // Not cancelable, so only OK closes the message. With finish set, that OK is also the only
        // way out.
        builder.setCancelable(false);
        builder.setPositiveButton(getString(StringRes.action_title_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (finish) {
                    finish();
                }
            }
        });
        if (!isFinishing()) {
            builder.show();
        }
    }

    public void showErrorDialog(String message, boolean finish) {
        showMessageDialog(message, finish);
    }

    public void showErrorMessage(String message, boolean finish) {
        showMessageDialog(message, finish);
    }

    public void showErrorMessage(String message) {
        showMessageDialog(message, false);
    }

    public void showError(String message, boolean finish) {
        showMessageDialog(message, finish);
    }

    /**
     * The service's message for the error, or the general one when it has none.
     */
    public void showError(RestError error, boolean finish) {
        // The user message is preferred, then the description, then the general error. For
        // example, an error with an empty user message and the description "Timeout" shows
        // "Timeout", and a null error shows the general text.
        String message = error != null ? error.getUserMessage() : null;
        if (StringUtils.isEmpty(message) && error != null) {
            message = error.getDescription();
        }
        if (StringUtils.isEmpty(message)) {
            message = getString(StringRes.error_unexpected_error_has_occurred);
        }
        showMessageDialog(message, finish);
    }

    public void showWarning(String message, boolean finish) {
        showMessageDialog(message, finish);
    }

    /**
     * Unlike the two-argument form, which opens a dialog, this shows only a toast.
     */
    public void showWarning(String message) {
        showToast(message);
    }

    public void showEmptyResultMessage(String message) {
        showToast(message);
    }

    public void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Opens the main menu, closing the screens above it.
     */
    public void openDrawer() {
        Intent intent = new Intent(this, MainMenuActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing main menu in the task is reused and every
        // screen above it closes. Without an existing menu, a new one starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * The tablet screens carry the menu on their left: it shows the entries the user's roles allow.
     */
    public void setupLeftMenu(CustomAgentUserModel user) {
        // Admins see user management, sales users see orders, and finance users see both finance
        // and reports.
        setVisible(ViewIds.ll_user_management, user.isRoleAdmin());
        setVisible(ViewIds.ll_orders, user.isRoleSale());
        setVisible(ViewIds.ll_finance, user.isRoleFinance());
        setVisible(ViewIds.ll_reports, user.isRoleFinance());
    }

    private void setVisible(int viewId, boolean visible) {
        View view = findViewById(viewId);
        // Layouts without these views, such as phone layouts, are skipped rather than failing.
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public String getTrimmedText(EditText editText) {
        return editText.getText().toString().trim();
    }

    public String getEditTextValue(EditText editText) {
        return getTrimmedText(editText);
    }

    /**
     * The currency prices are shown in: the agency's own.
     */
    public String getAgencyCurrency() {
        // Requires a stored agency user, since its currency is read without a null check.
        return session.getStoredAgencyUser(getApplicationContext()).getAgencyCurrency();
    }

    /**
     * The agency's extra commission saved under the key, 0 when none was saved.
     */
    public float getAgencyCommission(String key) {
        // Reads the value through loadFloat, so a key that was never saved gives 0.
        return loadFloat(key);
    }

    public void saveString(String value, String key) {
        // apply writes in the background, and later reads on the same preferences already see the
        // value.
        prefs.edit().putString(key, value).apply();
    }

    public String loadString(String key) {
        // Each loader has a default for a missing key: "" for strings, 0 for ints, false for
        // booleans and 0 for floats.
        return prefs.getString(key, "");
    }

    public void saveInt(int value, String key) {
        prefs.edit().putInt(key, value).apply();
    }

    public int loadInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void saveBoolean(boolean value, String key) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean loadBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void saveFloat(float value, String key) {
        prefs.edit().putFloat(key, value).apply();
    }

    public float loadFloat(String key) {
        return prefs.getFloat(key, 0f);
    }

    public void saveObject(Object value, String key) {
        // The object is saved as JSON text under the key. loadObject reads it back with the type
        // it is given.
        saveString(new Gson().toJson(value), key);
    }

    /**
     * The object saved under the key, or null when nothing usable was saved.
     */
    public Object loadObject(Type type, String key) {
        String json = loadString(key);
        // A missing key loads as "", so it returns null instead of parsing.
        return StringUtils.isEmpty(json) ? null : new Gson().fromJson(json, type);
    }
}
