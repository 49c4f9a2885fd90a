/*
 * Robolectric tests for the main menu: each phone button and tablet tile must start its own
 * screen. The back key asks before quitting, logout returns to login, the user's roles hide
 * buttons, and a pending push opens its screen after login. Two tables pair a view id with the
 * Activity class it must start, and assertOpens walks a table on the menu screen that logIn
 * returned.
 */
package com.drateno.activity.menu;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.drateno.activity.agencyinfo.AgencyInfoActivity;
import com.drateno.activity.announcements.AnnouncementsActivity;
import com.drateno.activity.communication.CommunicationActivity;
import com.drateno.activity.dailytour.DailyTourMainActivity;
import com.drateno.activity.finance.FinanceMainTabActivity;
import com.drateno.activity.flight.FlightMainActivity;
import com.drateno.activity.flightdeals.FlightDealsActivity;
import com.drateno.activity.hotel.HotelMainActivity;
import com.drateno.activity.login.AgentLoginActivity;
import com.drateno.activity.notifications.NotificationsActivity;
import com.drateno.activity.orders.OrdersMainTabActivity;
import com.drateno.activity.reports.ReportsMainTabActivity;
import com.drateno.activity.segop.SegopActivity;
import com.drateno.activity.settings.SettingsActivity;
import com.drateno.activity.transfer.TransferMainActivity;
import com.drateno.activity.usermanagement.UserManagementActivity;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import apphost.Device;
import app.res2.StringRes;
import app.res2.ViewIds;
import testing.Flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Rule
    public final Device device = new Device();

    /**
     * Fifteen pairs of button id and expected Activity for the phone layout; the order does not
     * matter, because each click is checked right after it.
     */
    private static final Object[][] PHONE_BUTTONS = {
            {ViewIds.tv_search_flight, FlightMainActivity.class}, {ViewIds.tv_search_hotel, HotelMainActivity.class},
            {ViewIds.tv_search_transfer, TransferMainActivity.class}, {ViewIds.tv_daily_tour, DailyTourMainActivity.class},
            {ViewIds.tv_flight_deals, FlightDealsActivity.class}, {ViewIds.tv_orders, OrdersMainTabActivity.class},
            {ViewIds.tv_finance, FinanceMainTabActivity.class}, {ViewIds.tv_reports, ReportsMainTabActivity.class},
            {ViewIds.tv_user_management, UserManagementActivity.class}, {ViewIds.tv_agency_info, AgencyInfoActivity.class},
            {ViewIds.tv_segop, SegopActivity.class}, {ViewIds.tv_notifications, NotificationsActivity.class},
            {ViewIds.tv_live_chat, CommunicationActivity.class}, {ViewIds.ll_announcements, AnnouncementsActivity.class},
            {ViewIds.ll_settingsBtn, SettingsActivity.class},
    };

    /**
     * The same fifteen destinations as PHONE_BUTTONS, keyed by the tablet layout's tile ids.
     */
    private static final Object[][] TABLET_TILES = {
            {ViewIds.ll_search_flight, FlightMainActivity.class}, {ViewIds.ll_search_hotel, HotelMainActivity.class},
            {ViewIds.ll_search_transfer, TransferMainActivity.class}, {ViewIds.ll_search_dailyTour, DailyTourMainActivity.class},
            {ViewIds.ll_flight_deals, FlightDealsActivity.class}, {ViewIds.ll_orders, OrdersMainTabActivity.class},
            {ViewIds.ll_finance, FinanceMainTabActivity.class}, {ViewIds.ll_reports, ReportsMainTabActivity.class},
            {ViewIds.ll_user_management, UserManagementActivity.class}, {ViewIds.ll_agency_info, AgencyInfoActivity.class},
            {ViewIds.ll_segop, SegopActivity.class}, {ViewIds.ll_notifications, NotificationsActivity.class},
            {ViewIds.ll_live_chat, CommunicationActivity.class}, {ViewIds.ll_announcements, AnnouncementsActivity.class},
            {ViewIds.ll_menuBtnSettings, SettingsActivity.class},
    };

    @Test
    public void phoneButtonsOpenTheirScreensBackAsksAndLogoutReturnsToLogin() throws Exception {
        MainMenuActivity menu = Flows.logIn(device, Flows.ADMIN, Flows.ADMIN_PASSWORD);
        assertEquals("Ayla Demir", ((TextView) menu.findViewById(ViewIds.tv_userName)).getText().toString());
        assertOpens(menu, PHONE_BUTTONS);

        // The back key on the menu shows the quit warning instead of closing.
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(menu.getString(StringRes.warning_quit_message), Device.dialogMessage());
        Device.dialog().dismiss();

        Flows.click(menu, ViewIds.tv_logoutBtn);
        assertTrue(device.runUntil(() -> device.top() instanceof AgentLoginActivity, 10000));
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp-land")
    public void tabletTilesOpenTheirScreens() throws Exception {
        Activity menu = Flows.logIn(device, Flows.ADMIN, Flows.ADMIN_PASSWORD);
        // The tablet menu does not lock the screen to portrait.
        assertNotEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, menu.getRequestedOrientation());
        assertOpens(menu, TABLET_TILES);
    }

    @Test
    public void rolesDecideTheButtonsAndAPendingNotificationOpensItsScreen() throws Exception {
        // A tapped push names the screen to open.
        Activity login = Flows.openLogin(device, Flows.push("screenName", "segop"));
        // Logging in as the sales user with the pending push ends on the communication screen, and
        // the menu is found beneath it with device.screen.
        Flows.typeAndLogIn(login, "sales@blueharbour.example", "harbour2");
        assertTrue(device.runUntil(() -> device.top() instanceof CommunicationActivity, 10000));
        MainMenuActivity menu = (MainMenuActivity) device.screen(MainMenuActivity.class);

        // The sales role keeps orders but hides user management, finance and reports.
        assertEquals(View.VISIBLE, menu.findViewById(ViewIds.tv_orders).getVisibility());
        for (int hidden : new int[]{ViewIds.tv_user_management, ViewIds.tv_finance, ViewIds.tv_reports}) {
            assertEquals(View.GONE, menu.findViewById(hidden).getVisibility());
        }
    }

    /**
     * For each pair, clicks the id and takes the next intent the menu started from Robolectric's
     * shadow, then compares component class names. If a click started nothing, the intent is null
     * and the test fails with NullPointerException.
     */
    private static void assertOpens(Activity menu, Object[][] buttons) {
        for (Object[] button : buttons) {
            Flows.click(menu, (Integer) button[0]);
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(((Class<?>) button[1]).getName(), started.getComponent().getClassName());
        }
    }
}
