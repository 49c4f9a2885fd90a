/*
 * Starts the app's screens from an Activity. Most methods are static and only build an explicit
 * Intent, adding the extras the target reads. The product starters first record a product number
 * in UserSession through setOrderSortMode; flight deals reuse 0, the flight number. The instance
 * methods, reached through the lazily created singleton, give the package name and app label,
 * leave the splash screen and log out.
 */
package app.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.drateno.activity.agencyinfo.AgencyInfoActivity;
import com.drateno.activity.announcements.AnnouncementsActivity;
import com.drateno.activity.calendar.CalendarActivity;
import com.drateno.activity.communication.CommunicationActivity;
import com.drateno.activity.dailytour.DailyTourMainActivity;
import com.drateno.activity.finance.FinanceMainTabActivity;
import com.drateno.activity.flight.FlightMainActivity;
import com.drateno.activity.flightdeals.FlightDealsActivity;
import com.drateno.activity.hotel.HotelMainActivity;
import com.drateno.activity.login.AgentLoginActivity;
import com.drateno.activity.notifications.NotificationsActivity;
import com.drateno.activity.orders.OrdersMainTabActivity;
import com.drateno.activity.payment.PassengersPaymentInfoActivity;
import com.drateno.activity.payment.PassengersPaymentInfoTabletActivity;
import com.drateno.activity.payment.ThreeDSecureDialogActivity;
import com.drateno.activity.reports.ReportsMainTabActivity;
import com.drateno.activity.segop.SegopActivity;
import com.drateno.activity.settings.SettingsActivity;
import com.drateno.activity.splash.SplashActivity;
import com.drateno.activity.transfer.TransferMainActivity;
import com.drateno.activity.usermanagement.UserManagementActivity;
import com.drateno.util.general.DeviceUtils;

/**
 * Opens the app's screens. The product screens also tell the session which product the user is
 * booking, as the menu does with its "CMENU" value: 0 flight, 1 hotel, 2 transfer, 3 daily tour.
 */
public class ActivityNavigator {

    private static ActivityNavigator instance;

    /**
     * Synchronized so that concurrent first calls still share one instance; the object itself
     * holds no state.
     */
    public static synchronized ActivityNavigator getInstance() {
        if (instance == null) {
            instance = new ActivityNavigator();
        }
        return instance;
    }

    public String getPackageId(Context context) {
        return context.getPackageName();
    }

    public String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // A label given as a string resource is looked up in the current locale. Otherwise the
        // literal label is used, and a null literal becomes the text "null".
        return info.labelRes != 0 ? context.getString(info.labelRes) : String.valueOf(info.nonLocalizedLabel);
    }

    /**
     * Leaves the splash screen for the login screen. The splash calls it from its waiting thread,
     * so the screen change is handed to the main thread.
     */
    public void openLoginFrom(final SplashActivity splashActivity) {
        splashActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                splashActivity.startActivity(new Intent(splashActivity, AgentLoginActivity.class));
                // Finishing the splash takes it off the back stack, so Back on the login screen
                // does not return to it.
                splashActivity.finish();
            }
        });
    }

    /**
     * Forgets the session's auth code and returns to the login screen, closing the other screens.
     */
    public void logout(Activity activity) {
        // Cleared before the login screen starts, so it opens without the old auth code.
        UserSession.getInstance().setAccountKey(null);
        Intent intent = new Intent(activity, AgentLoginActivity.class);
        // CLEAR_TASK needs NEW_TASK to take effect; together they drop every screen of the task,
        // so Back cannot reach a signed-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    private static void startProduct(Activity activity, Class<?> screen, int product) {
        // Set before startActivity, so the session already holds the number when the new screen
        // starts.
        UserSession.getInstance().setOrderSortMode(product);
        activity.startActivity(new Intent(activity, screen));
    }

    public static void startFlight(Activity activity) {
        startProduct(activity, FlightMainActivity.class, 0);
    }

    public static void startHotel(Activity activity) {
        startProduct(activity, HotelMainActivity.class, 1);
    }

    public static void startTransfer(Activity activity) {
        startProduct(activity, TransferMainActivity.class, 2);
    }

    public static void startDailyTour(Activity activity) {
        startProduct(activity, DailyTourMainActivity.class, 3);
    }

    public static void startFlightDeals(Activity activity) {
        // Records 0, the same number as startFlight.
        startProduct(activity, FlightDealsActivity.class, 0);
    }

    public static void startOrders(Activity activity) {
        // These starters leave the session's product number unchanged.
        activity.startActivity(new Intent(activity, OrdersMainTabActivity.class));
    }

    public static void startAnnouncements(Activity activity) {
        activity.startActivity(new Intent(activity, AnnouncementsActivity.class));
    }

    public static void startCommunication(Activity activity) {
        activity.startActivity(new Intent(activity, CommunicationActivity.class));
    }

    public static void startFinance(Activity activity) {
        activity.startActivity(new Intent(activity, FinanceMainTabActivity.class));
    }

    public static void startReports(Activity activity) {
        activity.startActivity(new Intent(activity, ReportsMainTabActivity.class));
    }

    public static void startUserManagement(Activity activity) {
        activity.startActivity(new Intent(activity, UserManagementActivity.class));
    }

    public static void startAgencyInfo(Activity activity) {
        activity.startActivity(new Intent(activity, AgencyInfoActivity.class));
    }

    public static void startSettings(Activity activity) {
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }

    public static void startSegop(Activity activity) {
        activity.startActivity(new Intent(activity, SegopActivity.class));
    }

    public static void startNotifications(Activity activity) {
        activity.startActivity(new Intent(activity, NotificationsActivity.class));
    }

    /**
     * The passenger and payment screen, in its tablet form on tablets.
     */
    public static void startPassengersPayment(Activity activity, boolean isOrderBooking, boolean isFlightDealsScreen) {
        // DeviceUtils.isTablet chooses the screen class; both classes receive the same two boolean
        // extras.
        Intent intent = new Intent(activity, DeviceUtils.isTablet(activity)
                ? PassengersPaymentInfoTabletActivity.class : PassengersPaymentInfoActivity.class);
        // The extra keys are plain strings that the target screens must read under the same names.
        intent.putExtra("isOrderBooking", isOrderBooking);
        intent.putExtra("isFlightDealsScreen", isFlightDealsScreen);
        activity.startActivity(intent);
    }

    public static void startThreeDSecureDialog(Activity activity, String page3d, int requestCode) {
        Intent intent = new Intent(activity, ThreeDSecureDialogActivity.class);
        intent.putExtra("form", page3d);
        // Started for a result, so the caller's onActivityResult receives requestCode when this
        // screen closes; the "form" extra carries page3d.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The date picker for a start (departure, check-in) or end (return) date. rowIndex is the
     * multi-city row of a flight search, or -1.
     */
    public static void startCalendar(Activity activity, boolean isStart, int rowIndex) {
        Intent intent = new Intent(activity, CalendarActivity.class);
        intent.putExtra("isStart", isStart);
        // -1 marks a search without multi-city rows, while 0 and up select a row.
        intent.putExtra("rowIndex", rowIndex);
        activity.startActivity(intent);
    }
}
