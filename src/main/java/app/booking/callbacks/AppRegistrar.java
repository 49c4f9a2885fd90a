/*
 * Registers the app with the server during splash. It generates an encrypted app key and sends it
 * inside the base request from AppState. On success it stores the returned application hash in
 * secure preferences, refreshes the user session's resources and tells the splash screen. Control
 * runs startRegistration, then sendRegistration, then either the success steps or
 * retryRegistration. The retryCount field is shared across attempts: each failed response lowers
 * it, and the registration either restarts or reports failure once it reaches zero.
 */
package app.booking.callbacks;

import android.content.Context;
import android.util.Base64;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.activity.splash.SplashActivity;
import com.drateno.service.models.appregister.ApplicationRegisterRequest;
import com.drateno.service.models.appregister.ApplicationRegisterResponse;
import com.drateno.service.models.base.BaseRequestModel;
import com.drateno.util.general.StringUtils;
import com.drateno.util.security.CustomSecurePreferences;
import com.drateno.util.security.TripleDESCyriptoUtils;

import api.ApiRequests;
import app.session.AppState;
import app.session.UserSession;

public class AppRegistrar {
    private Context context;
    private boolean activityEnabled;
    private SplashActivity splashActivity;
    /**
     * Counts the attempts left. It is never reset, so one instance allows three server attempts in
     * total. For example, the first failure leaves 2 and retries, the second leaves 1 and retries,
     * and the third leaves 0 and reports false.
     */
    private int retryCount = 3;

    public AppRegistrar(Context context, boolean activityEnabled, SplashActivity splashActivity) {
        this.context = context;
        this.activityEnabled = activityEnabled;
        this.splashActivity = splashActivity;
    }

    /**
     * Generates App key that must be used during app registration
     *
     * @return generated app key
     */
    public String generateAppKey() {
        try {
            TripleDESCyriptoUtils cyriptoUtils = TripleDESCyriptoUtils.getInstance();
            // A fresh unique string is encrypted, and NO_WRAP keeps the Base64 text on one line
            // with no trailing newline. Any exception yields null, which startRegistration treats
            // as an empty key.
            return Base64.encodeToString(cyriptoUtils.encrypt(cyriptoUtils.createUniqueString()), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Creates application registration request model containing required parameters
     * and submits registration request to the server.
     * Failed registration attempts are repeated, up to three attempts in total.
     */
    public void startRegistration() {
        String appKey = generateAppKey();
        // A missing key fails at once and does not use any of the retry budget.
        if (!StringUtils.isEmpty(appKey)) {
            sendRegistration(appKey);
        } else {
            notifySplash(false);
        }
    }

    private void retryRegistration() {
        --retryCount;
        if (retryCount == 0) {
            notifySplash(false);
        } else {
            // Each retry goes back through startRegistration, so every attempt sends a newly
            // generated key rather than reusing the earlier one.
            startRegistration();
        }
    }

    private void sendRegistration(String appKey) {
        BaseRequestModel baseRequest = AppState.getInstance().getBaseRequest();
        baseRequest.setAppKey(appKey);
        ApplicationRegisterRequest appRegister = new ApplicationRegisterRequest();
        appRegister.setBaseRequest(baseRequest);
        ApiRequests apiRequests = new ApiRequests(context);
        apiRequests.authenticate(appRegister, new Response.Listener<ApplicationRegisterResponse.Response>() {
            @Override
            public void onResponse(ApplicationRegisterResponse.Response response) {
                // A response without an application hash counts as a failure and uses up a retry,
                // the same as a transport error.
                if (response != null && response.getResult() != null &&
                        response.getResult().getApplicationHash() != null) {
                    // The order is: store the hash, then refresh resources, then tell the splash
                    // screen.
                    storeAppHash(response.getResult().getApplicationHash());
                    UserSession.getInstance().refreshResources(context);
                    notifySplash(true);
                } else {
                    retryRegistration();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                retryRegistration();
            }
        });
    }

    private void storeAppHash(String encryptedAppHash) {
        try {
            // If getAppHash throws, the parameter keeps the value the server sent, and that value
            // is what gets stored.
            encryptedAppHash = TripleDESCyriptoUtils.getInstance().getAppHash(encryptedAppHash);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CustomSecurePreferences preferences = new CustomSecurePreferences(context);
        preferences.storeString(encryptedAppHash, "APPHASH");
    }

    private void notifySplash(boolean success) {
        // When activityEnabled is false, no result is delivered at all, success or failure,
        // although registration and hash storage still run.
        if (activityEnabled) {
            if (splashActivity != null && !splashActivity.isFinishing()) {
                splashActivity.onRegistrationResult(success);
            }
        }
    }
}
