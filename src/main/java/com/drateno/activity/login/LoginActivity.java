/*
 * Signs an agent in and turns the server's reply into a stored session. attemptLogin checks the
 * fields and sends an authentication request. The reply goes to handleAuthResponse, which either
 * reveals the token field so the user submits again with a code, or calls saveUserSession.
 * saveUserSession copies the returned user data onto the shared agentUser, persists it and calls
 * completeLogin. The public view fields are not assigned here. They must already be bound when
 * onCreate calls loadSavedCredentials, which also loads agentUser before any later method reads or
 * changes it.
 */
package com.drateno.activity.login;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.app.AlertDialog;

import app.core.AnimRes;
import app.res2.StringRes;
import api.ApiRequests;
import api.ErrorMessages;
import api.RequestManager;
import app.booking.callbacks.CountriesHandler;
import app.session.AppState;
import app.session.UserSession;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.base.BaseActivity;
import com.drateno.models.user.CustomAgentUserModel;
import com.drateno.service.models.autenticate.AgencyUserModel;
import com.drateno.service.models.autenticate.AuthenticationRequestModel;
import com.drateno.service.models.autenticate.AuthenticationResponseModel;
import com.drateno.service.models.autenticate.UserApplicationModel;
import com.drateno.service.models.general.RestError;
import com.drateno.util.general.DeviceUtils;
import com.drateno.util.general.StringUtils;
import com.drateno.util.general.VerificationUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.gms.common.GoogleApiAvailability;

public abstract class LoginActivity extends BaseActivity {

    /**
     * Loaded from stored session data in loadSavedCredentials and overwritten field by field in
     * saveUserSession before being stored back. resolveLanguage reads its language and changed
     * flag, so it must be loaded first.
     */
    public CustomAgentUserModel agentUser;
    public LinearLayout loginForm;
    public AppCompatCheckBox rememberMeCheckBox;

    public AppCompatEditText emailField;
    public AppCompatEditText passwordField;
    public AppCompatEditText tokenField;

    public Button loginButton;
    /**
     * Its visibility is the only record that the server asked for a token. Once handleAuthResponse
     * makes it visible, isInputValid requires a token, attemptLogin sends the token, and Done on
     * the password field no longer submits.
     */
    public TextInputLayout tokenLayout;

    /**
     * Runs only after saveUserSession has stored agentUser. It registers the device token,
     * refreshes session resources and cache, starts a country fetch, then opens the drawer.
     */
    public final void completeLogin() {
        DeviceUtils.setDeviceToken(this);
        UserSession.getInstance().refreshResources(getApplicationContext());
        UserSession.getInstance().refreshCache(getApplicationContext());

        new CountriesHandler(getApplicationContext()).fetchCountries();

        openDrawer();
    }

    public final void attemptLogin() {
        if (isInputValid()) {
            // The same "authenticate" tag is passed to cancelPendingRequests in onDestroy.
            showCancellableProgress("authenticate", false);

            AuthenticationRequestModel authenticationRequestModel = new AuthenticationRequestModel();
            authenticationRequestModel.setEmail(emailField.getText().toString().toLowerCase().trim());
            authenticationRequestModel.setPassword(passwordField.getText().toString().trim());

            // Before the server first asks for a token, the request carries none.
            if (tokenLayout.getVisibility() == View.VISIBLE) {
                authenticationRequestModel.setToken(tokenField.getText().toString().trim());
            }

            new ApiRequests(getApplicationContext()).authenticate(authenticationRequestModel, new Response.Listener<AuthenticationResponseModel.Response>() {
                @Override
                public void onResponse(AuthenticationResponseModel.Response response) {
                    // Both callbacks dismiss the progress before doing anything else, so it closes
                    // whatever the outcome.
                    dismissProgress();

                    if (response != null) {
                        // The secure-check value is applied whenever a body arrives, even when
                        // that body also carries an error.
                        AppState.getInstance().applySecureCheck(getApplicationContext(), response.getSecureCheck());
                    }

                    // The branches are tried in order: an error, then a result, then a generic
                    // message. A null response, or one with neither error nor result, ends in the
                    // generic dialog.
                    if (response != null && response.getError() != null) {
                        showError(response.getError(), false);
                    } else if (response != null && response.getResult() != null) {
                        handleAuthResponse(response.getResult());
                    } else {
                        showMessageDialog(getResources().getString(StringRes.error_unexpected_error_has_occurred), false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgress();

                    // With a null VolleyError the progress is dismissed and no message is shown.
                    if (error != null) {
                        RestError restError = ErrorMessages.parseRestError(error);
                        // SRV058 means the installed app version has to be updated
                        if (restError != null && restError.getCode().equalsIgnoreCase("SRV058")) {
                            showNewVersionDialog(restError);
                        } else {
                            // Every other failure, including a rest error with a different code,
                            // gets the text from ErrorMessages.getErrorMessage.
                            showMessageDialog(ErrorMessages.getErrorMessage(error, getApplicationContext()), false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Requires a non-empty auth code and a non-null user. Otherwise it shows a login-failure
     * dialog and returns before anything is stored or completeLogin runs.
     */
    public final void saveUserSession(AuthenticationResponseModel result) {
        AgencyUserModel user = result.getUser();

        if (StringUtils.isEmpty(result.getAuthCode()) || user == null) {
            showMessageDialog(getString(StringRes.error_login_failure), false);
            return;
        }

        if (!StringUtils.isEmpty(user.getDefaultSrvUrl())) {
            String siteUrl = user.getDefaultSrvUrl();
            if (!siteUrl.contains("https://")) {
                siteUrl = "https://" + user.getDefaultSrvUrl();
            }
            UserSession.getInstance().setSiteUrl(siteUrl);
            agentUser.setDefaultSiteUrl(siteUrl);
        }

        // The auth code is kept both in the UserSession singleton and on agentUser, which is
        // persisted below.
        UserSession.getInstance().setAccountKey(result.getAuthCode());
        agentUser.setAuthCode(result.getAuthCode());
        agentUser.setEmail(emailField.getText().toString().trim());

        // The password is stored only when remember-me is checked. Otherwise it is blanked, so the
        // next loadSavedCredentials fills an empty password field.
        if (rememberMeCheckBox.isChecked()) {
            agentUser.setPassword(passwordField.getText().toString());
        } else {
            agentUser.setPassword("");
        }

        agentUser.setAgencyAddressLat(String.valueOf(user.getLat()));
        agentUser.setAgencyAddressLon(String.valueOf(user.getLon()));

        UserApplicationModel applicationUser = user.getApplicationUser();

        // Without an application user these four ids keep whatever agentUser already held from the
        // stored data.
        if (applicationUser != null) {
            agentUser.setAgencyId(applicationUser.getAgencyId());
            agentUser.setOfficeId(applicationUser.getOfficeId());
            agentUser.setApplicationId(applicationUser.getApplicationId());
            agentUser.setUserId(applicationUser.getUserId());
        }

        agentUser.setRoleAdmin(user.isRoleAdmin());
        agentUser.setRoleSale(user.isRoleSale());
        agentUser.setRoleFinance(user.isRoleFinance());
        agentUser.setCbRememberMeStatus(rememberMeCheckBox.isChecked());
        agentUser.setAgencyName(user.getAgencyName());
        agentUser.setName(user.getName());
        agentUser.setSurname(user.getSurname());
        agentUser.setCountryCode(user.getCountryCode());
        agentUser.setAgencyCurrency(user.getAgencyCurrency());
        agentUser.setPaymentByAccount(user.isPaymentByAccount());
        agentUser.setPaymentByCC(user.isPaymentByCC());
        // The language depends on agentUser's current changed-language flag, which comes from the
        // stored user.
        agentUser.setLanguage(resolveLanguage(user.getCountryCode()));
        agentUser.setCallCenterPhone(result.getCallCenterPhone());
        agentUser.setCallCenterEmail(result.getCallCenterEmail());
        agentUser.setUserPhone(user.getUserPhone());
        agentUser.setAgencyPhone(user.getAgencyPhone());
        agentUser.setAgencyEmail(user.getAgencyEmail());
        agentUser.setAgencyExtraPercent(user.getAgencyExtraPercent());
        agentUser.setHotelAgencyExtraPercent(user.getHotelAgencyExtraPercent());

        // agentUser is persisted before completeLogin so the stored user is complete when the
        // post-login steps start.
        session.storeAgencyUser(getApplicationContext(), agentUser);

        completeLogin();
    }

    public final void handleAuthResponse(AuthenticationResponseModel authenticationResponseModel) {
        // When a token is required nothing is saved. The user must submit again, and the next
        // attemptLogin sends the token from the now visible field.
        if (authenticationResponseModel.isRequiredToken()) {
            tokenLayout.setVisibility(View.VISIBLE);
            showToast(getString(StringRes.warning_enter_token_number));
        } else {
            saveUserSession(authenticationResponseModel);
        }
    }

    /**
     * The checks run in order and stop at the first failure, which shows a toast and returns
     * false.
     */
    public final boolean isInputValid() {
        if (!VerificationUtils.isValidEmailAddress(emailField.getText().toString().trim())) {
            showToast(getResources().getString(StringRes.error_invalid_email_format));
            return false;
        }

        // The password is compared untrimmed here, although attemptLogin trims it before sending.
        if (passwordField.getText().toString().equals("")) {
            showToast(getResources().getString(StringRes.error_password_empty));
            return false;
        }

        // Applies only while the token field is shown. The trimmed length must be exactly 6, so "
        // 123456 " passes and "12345" fails.
        if (tokenLayout.getVisibility() == View.VISIBLE && tokenField.getText().toString().trim().length() != 6) {
            showToast(getResources().getString(StringRes.warning_enter_token_number));
            return false;
        }
        return true;
    }

    // Maps the agency's country code to a supported UI language unless the user picked one
    public final String resolveLanguage(String countryCode) {
        String lang = agentUser.getLanguage();
        if (agentUser.isChangedLanguage()) return lang;

        // Worked cases: "ua" becomes "UA" and maps to "UK"; "tr" maps to "TR"; "FR" and "US" fall
        // to "EN". A code that StringUtils.isEmpty rejects skips the switch and leaves "EN".
        lang = "EN";
        if (!StringUtils.isEmpty(countryCode)) {
            // The locale field is inherited from BaseActivity.
            String code = countryCode.toUpperCase(locale);
            switch (code) {
                case "UA":
                case "UK":
                    lang = "UK";
                    break;
                case "RU":
                    lang = "RU";
                    break;
                case "DE":
                    lang = "DE";
                    break;
                case "TR":
                    lang = "TR";
                    break;
                case "EN":
                case "US":
                default:
                    lang = "EN";
            }
        }
        return lang;
    }

    /**
     * Fills the fields from the stored agent user, restores the remember-me state, then reveals
     * the form with a slide-up animation. onCreate calls it before any listener is attached.
     */
    public void loadSavedCredentials() {
        agentUser = session.getStoredAgencyUser(getApplicationContext());
        emailField.setText(agentUser.getEmail());
        passwordField.setText(agentUser.getPassword());
        rememberMeCheckBox.setChecked(agentUser.isCbRememberMeStatus());

        loginForm.setVisibility(View.VISIBLE);
        Animation animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.slideup);
        loginForm.startAnimation(animSlideUp);
    }

    public final void checkPlayServices() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        // 0 is ConnectionResult.SUCCESS. Any other code shows Google's own resolution dialog with
        // request code 9000 when the user can fix it, and is only logged otherwise. Login is never
        // blocked here.
        if (resultCode != 0) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                googleApiAvailability.getErrorDialog(this, resultCode, 9000).show();
            } else {
                Log.i("PLAYSERVICES:", "This device does not support Play Services.");
            }
        }
    }

    public final void showNewVersionDialog(RestError error) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LoginActivity.this);
        alertDialogBuilder.setTitle(getString(StringRes.title_general_new_version));
        // The server's user message is preferred, with the description used when it is empty.
        alertDialogBuilder.setMessage(!StringUtils.isEmpty(error.getUserMessage()) ? error.getUserMessage() : error.getDescription());
        alertDialogBuilder.setPositiveButton(getString(StringRes.action_title_update), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                openPlayStore();
            }
        });
        // The Close button has an empty handler, so pressing it only dismisses the dialog.
        alertDialogBuilder.setNegativeButton(getString(StringRes.action_title_close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        alertDialogBuilder.show();
    }

    public final void openPlayStore() {
        try {
            // If no app handles the first link, the second link is tried instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(StringRes.agent_link_play_google))));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(StringRes.agent_link_market_android))));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run first: it loads agentUser and fills the fields before any listener can
        // trigger attemptLogin.
        loadSavedCredentials();

        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the password field submits only while no token is required. After a
                // token request, submission moves to the token field's Done action or the button.
                if (tokenLayout.getVisibility() == View.GONE) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        attemptLogin();
                    }
                }
                // Returning false leaves the IME action unconsumed, so default editor handling
                // still runs.
                return false;
            }
        });

        tokenField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin();
                }
                return false;
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });
    }

    @Override
    public boolean isPortraitLocked() {
        // The login screen is not locked to portrait, unlike the phone menu.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgress();
        // Cancels pending requests under the same tag used for the login progress.
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("authenticate");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so the Play Services check and the clearing of saved order data
        // repeat every time the screen returns to the front.
        checkPlayServices();
        UserSession.getInstance().clearSavedOrderData(getApplicationContext());
    }

    @Override
    public String getScreenTitle() {
        return "";
    }
}
