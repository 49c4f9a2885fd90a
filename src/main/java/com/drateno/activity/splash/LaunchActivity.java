package com.drateno.activity.splash;

import android.os.Bundle;

import com.drateno.models.notification.CustomNotificationModel;

import app.session.UserSession;

/**
 * The launcher: the splash screen's checks, then the login screen.
 */
public class LaunchActivity extends SplashActivity {

    /**
     * A tapped push notification starts the launcher with the push's data as extras. They become
     * the session's pending notification, which the menu and the order lists open after login.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        if (extras != null && !extras.isEmpty()) {
            CustomNotificationModel notification = new CustomNotificationModel();
            notification.setScreenName(extras.getString("screenName"));
            notification.setServiceId(number(extras, "serviceId"));
            notification.setServiceTypeId(number(extras, "serviceTypeId"));
            notification.setStatus(number(extras, "status"));
            notification.setPnr(extras.getString("pnr"));
            UserSession.getInstance().setNotification(notification);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * A push's data values are text; a missing one is 0.
     */
    private static int number(Bundle extras, String key) {
        String value = extras.getString(key);
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
    }
}
