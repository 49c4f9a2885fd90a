/*
 * Shows the main menu after login and sends each tap to the matching screen. onCreate reads the
 * stored agent user and binds one of two layouts. Tablets use the ll_ containers plus a settings
 * panel; phones use the tv_ text buttons and are locked to portrait. In both, role flags decide
 * which entries are shown and clickable. One onClick handles both id sets and records a menu index
 * under "CMENU" for search-type entries. On the first creation while the session flag is unset, it
 * requests location permission, shows the version dialog and checks the version. A pending
 * notification then opens communication or orders, and onResume refreshes the unread announcement
 * count.
 */
package com.drateno.activity.menu;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.location.LocationTracker;
import app.location.PermissionHelper;
import app.session.ActivityNavigator;
import app.session.UserSession;
import app.core.update.check.VersionChecker;
import app.core.update.dialog.VersionDialog;

import com.drateno.activity.communication.CommunicationActivity;
import com.drateno.activity.orders.OrdersMainTabActivity;
import com.drateno.base.BaseActivity;
import com.drateno.models.notification.CustomNotificationModel;
import com.drateno.models.user.CustomAgentUserModel;
import com.drateno.util.general.DeviceUtils;
import com.drateno.util.general.StringUtils;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

public abstract class MenuActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bound in onCreate and read in onResume, which the lifecycle always runs after onCreate.
     */
    public TextView announcementsNumber;

    // Starts location tracking right away unless both location permissions are still missing
    public final void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // Both permissions go in one request with code 2, which onRequestPermissionsResult
            // matches. If either permission is already granted, the else branch starts tracking at
            // once; for example, coarse granted and fine denied skips the request.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
        } else {
            startLocationTracking();
        }
    }

    public final void startLocationTracking() {
        // Each call builds a new tracker on the application context and starts reverse geocoding.
        LocationTracker tracker = new LocationTracker(getApplicationContext());
        tracker.startReverseGeocode();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2) {
            // Tracking starts only if PermissionHelper.allGranted accepts the results. Otherwise
            // nothing happens and no retry is made.
            if (PermissionHelper.allGranted(grantResults)) {
                startLocationTracking();
            }
        } else {
            // Request codes other than 2 go to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean isPortraitLocked() {
        // Portrait is locked on phones and left free on tablets, matching the phone branch of
        // onCreate, which also forces portrait.
        return !DeviceUtils.isTablet(getApplicationContext());
    }

    public final void confirmExit() {
        String appName = ActivityNavigator.getInstance().getAppName(getApplicationContext());

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MenuActivity.this);
        alertDialogBuilder.setTitle(appName);
        alertDialogBuilder.setMessage(StringRes.warning_quit_message);
        // Not cancelable, so the user must pick Yes or No.
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setPositiveButton(getString(StringRes.action_title_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                //finish and close all activities
                UserSession.getInstance().clearSavedOrderData(getApplicationContext());
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        alertDialogBuilder.setNegativeButton(getString(StringRes.action_title_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        alertDialogBuilder.create().show();
    }

    @Override
    public void onClick(View view) {
        // Each entry accepts either its ll_ or tv_ id, because the tablet and phone layouts
        // register different views with this same listener.
        int id = view.getId();

        if (id == ViewIds.ll_search_flight || id == ViewIds.tv_search_flight) {
            // Menu indexes stored under "CMENU": flight 0, hotel 1, transfer 2, daily tour 3, and
            // flight deals also 0. Every other entry leaves the value as it is.
            saveInt(0, "CMENU");
            ActivityNavigator.startFlight(this);
        } else if (id == ViewIds.ll_search_hotel || id == ViewIds.tv_search_hotel) {
            saveInt(1, "CMENU");
            ActivityNavigator.startHotel(this);
        } else if (id == ViewIds.ll_search_transfer || id == ViewIds.tv_search_transfer) {
            saveInt(2, "CMENU");
            ActivityNavigator.startTransfer(this);
        } else if (id == ViewIds.tv_daily_tour || id == ViewIds.ll_search_dailyTour) {
            saveInt(3, "CMENU");
            ActivityNavigator.startDailyTour(this);
        } else if (id == ViewIds.ll_orders || id == ViewIds.tv_orders) {
            ActivityNavigator.startOrders(this);
        } else if (id == ViewIds.ll_flight_deals || id == ViewIds.tv_flight_deals) {
            saveInt(0, "CMENU");
            ActivityNavigator.startFlightDeals(this);
        } else if (id == ViewIds.ll_announcements) {
            ActivityNavigator.startAnnouncements(this);
        } else if (id == ViewIds.ll_live_chat || id == ViewIds.tv_live_chat) {
            ActivityNavigator.startCommunication(this);
        } else if (id == ViewIds.ll_finance || id == ViewIds.tv_finance) {
            ActivityNavigator.startFinance(this);
        } else if (id == ViewIds.ll_reports || id == ViewIds.tv_reports) {
            ActivityNavigator.startReports(this);
        } else if (id == ViewIds.ll_user_management || id == ViewIds.tv_user_management) {
            ActivityNavigator.startUserManagement(this);
        } else if (id == ViewIds.ll_agency_info || id == ViewIds.tv_agency_info) {
            ActivityNavigator.startAgencyInfo(this);
        } else if (id == ViewIds.tv_logoutBtn) {
            ActivityNavigator.getInstance().logout(this);
        } else if (id == ViewIds.ll_settingsBtn) {
            ActivityNavigator.startSettings(this);
        } else if (id == ViewIds.ll_segop || id == ViewIds.tv_segop) {
            ActivityNavigator.startSegop(this);
        } else if (id == ViewIds.ll_notifications || id == ViewIds.tv_notifications) {
            ActivityNavigator.startNotifications(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read from stored session data. Its role flags drive visibility in both branches below,
        // and its names fill the phone header.
        CustomAgentUserModel agentUser = session.getStoredAgencyUser(getApplicationContext());
        announcementsNumber = findViewById(ViewIds.text_menu_announcementsnumber);

        View announcementsLayout = findViewById(ViewIds.ll_announcements);
        announcementsLayout.setOnClickListener(this);

        if (DeviceUtils.isTablet(getApplicationContext())) {
            LinearLayout usersLayout;
            LinearLayout ordersLayout;
            LinearLayout financeLayout;
            LinearLayout reportsLayout;

            View tabLayoutback = findViewById(ViewIds.ll_backBtn);
            // The tablet layout hides its back button because this screen is the root menu.
            tabLayoutback.setVisibility(View.GONE);
            View searchFlightLayout = findViewById(ViewIds.ll_search_flight);
            searchFlightLayout.setOnClickListener(this);
            View searchHotelLayout = findViewById(ViewIds.ll_search_hotel);
            searchHotelLayout.setOnClickListener(this);
            View searchTransferLayout = findViewById(ViewIds.ll_search_transfer);
            searchTransferLayout.setOnClickListener(this);
            View searchDailyTourLayout = findViewById(ViewIds.ll_search_dailyTour);
            searchDailyTourLayout.setOnClickListener(this);
            View fareDealsLayout = findViewById(ViewIds.ll_flight_deals);
            fareDealsLayout.setOnClickListener(this);
            View liveChatLayout = findViewById(ViewIds.ll_live_chat);
            liveChatLayout.setOnClickListener(this);
            View agencyInfoLayout = findViewById(ViewIds.ll_agency_info);
            agencyInfoLayout.setOnClickListener(this);
            View segopLayout = findViewById(ViewIds.ll_segop);
            segopLayout.setOnClickListener(this);
            View notificationsLayout = findViewById(ViewIds.ll_notifications);
            notificationsLayout.setOnClickListener(this);

            ordersLayout = findViewById(ViewIds.ll_orders);
            financeLayout = findViewById(ViewIds.ll_finance);
            reportsLayout = findViewById(ViewIds.ll_reports);
            usersLayout = findViewById(ViewIds.ll_user_management);
            // settingsMenuLayout is inherited and is used only on tablets, where it gets a
            // listener separate from onClick.
            settingsMenuLayout.setVisibility(View.VISIBLE);
            settingsMenuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNavigator.startSettings(MenuActivity.this);
                }
            });

            // A listener is attached only to entries made visible, so a hidden entry never
            // receives this activity as its click handler.
            if (agentUser.isRoleAdmin()) {
                usersLayout.setVisibility(View.VISIBLE);
                usersLayout.setOnClickListener(this);
            } else {
                usersLayout.setVisibility(View.GONE);
            }

            if (agentUser.isRoleSale()) {
                ordersLayout.setVisibility(View.VISIBLE);
                ordersLayout.setOnClickListener(this);
            } else {
                ordersLayout.setVisibility(View.GONE);
            }

            // The finance role controls both the finance and the reports entries.
            if (agentUser.isRoleFinance()) {
                financeLayout.setVisibility(View.VISIBLE);
                financeLayout.setOnClickListener(this);

                reportsLayout.setVisibility(View.VISIBLE);
                reportsLayout.setOnClickListener(this);
            } else {
                financeLayout.setVisibility(View.GONE);
                reportsLayout.setVisibility(View.GONE);
            }
        } else {
            // The phone branch forces portrait here, in line with isPortraitLocked.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            TextView userNameTextView = findViewById(ViewIds.tv_userName);
            TextView agentNameTextView = findViewById(ViewIds.tv_agentName);

            agentNameTextView.setText(agentUser.getAgencyName());
            // Shows the user's name and surname separated by one space.
            userNameTextView.setText(String.format("%s %s", agentUser.getName(), agentUser.getSurname()));

            View settingsBtn = findViewById(ViewIds.ll_settingsBtn);
            settingsBtn.setOnClickListener(this);
            TextView logoutBtn = findViewById(ViewIds.tv_logoutBtn);
            logoutBtn.setOnClickListener(this);

            TextView searchFlightButton = findViewById(ViewIds.tv_search_flight);
            searchFlightButton.setOnClickListener(this);
            TextView searchHotelButton = findViewById(ViewIds.tv_search_hotel);
            searchHotelButton.setOnClickListener(this);
            TextView searchTransferButton = findViewById(ViewIds.tv_search_transfer);
            searchTransferButton.setOnClickListener(this);
            TextView fareDealsButton = findViewById(ViewIds.tv_flight_deals);
            fareDealsButton.setOnClickListener(this);
            TextView liveChatButton = findViewById(ViewIds.tv_live_chat);
            liveChatButton.setOnClickListener(this);
            TextView agencyInfoButton = findViewById(ViewIds.tv_agency_info);
            agencyInfoButton.setOnClickListener(this);

            TextView dailyTourButton = findViewById(ViewIds.tv_daily_tour);
            dailyTourButton.setOnClickListener(this);

            TextView segopButton = findViewById(ViewIds.tv_segop);
            segopButton.setOnClickListener(this);

            TextView notificationsButton = findViewById(ViewIds.tv_notifications);
            notificationsButton.setOnClickListener(this);

            TextView orderButton = findViewById(ViewIds.tv_orders);
            TextView financeButton = findViewById(ViewIds.tv_finance);
            TextView reportButton = findViewById(ViewIds.tv_reports);
            TextView userButton = findViewById(ViewIds.tv_user_management);

            if (agentUser.isRoleAdmin()) {
                userButton.setVisibility(View.VISIBLE);
                userButton.setOnClickListener(this);
            } else {
                userButton.setVisibility(View.GONE);
            }

            if (agentUser.isRoleSale()) {
                orderButton.setVisibility(View.VISIBLE);
                orderButton.setOnClickListener(this);
            } else {
                orderButton.setVisibility(View.GONE);
            }

            if (agentUser.isRoleFinance()) {
                financeButton.setVisibility(View.VISIBLE);
                financeButton.setOnClickListener(this);

                reportButton.setVisibility(View.VISIBLE);
                reportButton.setOnClickListener(this);
            } else {
                financeButton.setVisibility(View.GONE);
                reportButton.setVisibility(View.GONE);
            }
        }

        // The session flag is set to true before the work, so any later onCreate on the same
        // session skips the permission request, version dialog and version check.
        boolean isFlagged = session.isFlagged();

        if (!isFlagged) {
            session.setFlagged(true);

            requestLocationPermission();

            VersionDialog dialog = new VersionDialog(this);
            dialog.setTexts(getString(StringRes.title_general_new_version), getString(StringRes.action_title_update), getString(StringRes.action_title_skip));
            // The dialog's language comes from the inherited locale, and VersionChecker.check runs
            // after the dialog is shown.
            dialog.setLanguage(locale.getLanguage());
            dialog.setCancelable(true);
            dialog.show();
            VersionChecker.check(this);
        }

        CustomNotificationModel notification = UserSession.getInstance().getNotification();
        // Runs on every onCreate. A screen name of "segop", in any case, opens
        // CommunicationActivity; any other non-empty name opens OrdersMainTabActivity.
        if (notification != null && !StringUtils.isEmpty(notification.getScreenName())) {
            Intent intent;
            if (notification.getScreenName().equalsIgnoreCase("segop")) {
                intent = new Intent(this, CommunicationActivity.class);
            } else {
                intent = new Intent(this, OrdersMainTabActivity.class);
            }
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens confirmExit. The method does not call super and returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
        }
        return false;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_menu;
    }

    @Override
    public String getScreenTitle() {
        return "";
    }

    @Override
    public void onResume() {
        super.onResume();
        // The unread count comes from prefs under "readCount". For example, 3 shows "(3)", while 0
        // or a missing key hides the label.
        if (prefs.getInt("readCount", 0) != 0) {
            announcementsNumber.setText(String.format("(%s)", String.valueOf(prefs.getInt("readCount", 0))));
            announcementsNumber.setVisibility(View.VISIBLE);
        } else {
            announcementsNumber.setVisibility(View.GONE);
        }
    }
}
