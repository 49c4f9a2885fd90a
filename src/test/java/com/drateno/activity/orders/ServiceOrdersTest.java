/*
 * Robolectric tests for the orders screens of hotel, transfer and tour bookings, run against the
 * stub service behind Device. Each test opens an order list through FlightOrdersTest.openOrders
 * and waits for its rows. It then opens a detail activity, acts on it, and reads the order back
 * from the stub service to check the stored status or the agency balance. confirmAndReturn holds
 * the two-dialog confirmation that ends back on the list. showsThePassengersAndFlightsAsBooked
 * holds the transfer detail checks shared by the phone and tablet layouts. Every device.runUntil
 * result is asserted true, so a wait that ends without its condition fails the test.
 */
package com.drateno.activity.orders;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import com.drateno.activity.hotel.DialogHotelSummary;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import apphost.Device;
import app.res2.StringRes;
import app.res2.ViewIds;
import testing.FlightSteps;
import testing.Flows;

import static com.drateno.activity.orders.FlightOrdersTest.openOrders;
import static com.drateno.activity.orders.FlightOrdersTest.row;
import static com.drateno.activity.orders.FlightOrdersTest.rows;
import static com.drateno.activity.orders.FlightOrdersTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ServiceOrdersTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets a fresh Device rule
     * and its own emulated device.
     */
    @Rule
    public final Device device = new Device();

    /**
     * Looks the order up in the stub service through the first session it holds. Because the
     * helper is static, it goes through Device.service() rather than the rule field.
     */
    private static JsonObject order(int orderId) throws Exception {
        return Device.service().orders.order(Device.service().data.sessions().iterator().next(), orderId);
    }

    /**
     * The caller has already clicked cancel or void, so the first positive press answers the
     * confirmation dialog. The method then waits for the AlertDialog that follows before pressing
     * again, so the second press lands on the new dialog and not on the one being closed. Waiting
     * until the list is top again means later reads from the stub happen only after the action has
     * finished.
     */
    private void confirmAndReturn(OrdersMainTabActivity orders) {
        Flows.pressInDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(device.runUntil(() -> Device.dialog() instanceof androidx.appcompat.app.AlertDialog, 10000));
        Flows.pressInDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(device.runUntil(() -> device.top() == orders, 10000));
    }

    /**
     * Order 7004 went from Kemer to the airport and back for two adults and a child, all booked
     * Male, with flight TK2411 at 10:15 and TK2416 at 19:25.
     */
    private static void showsThePassengersAndFlightsAsBooked(Activity detail, boolean tablet) {
        // Phone rows show gender and then the type in parentheses in one view, while tablet rows
        // split type and gender into two views. The expected string is built to match each layout.
        // With resource strings "Male" and "Adult", a phone row expects "Male ( Adult )" and a
        // tablet row expects "Adult Male".
        String male = detail.getString(StringRes.title_general_male);
        int[] types = {StringRes.title_general_adult, StringRes.title_general_adult, StringRes.title_general_child};
        for (int i = 0; i < types.length; i++) {
            android.view.View row = FlightSteps.row(detail, ViewIds.lv_passengersInfo, i);
            String type = detail.getString(types[i]);
            String shown = tablet ? text(row, ViewIds.tv_passengerType) + " " + text(row, ViewIds.tv_passengerGender) : text(row, ViewIds.tv_gender);
            assertEquals(tablet ? type + " " + male : male + " ( " + type + " )", shown);
        }
        // Each transfer row is read as flight number and time joined by one space, in the order
        // the legs are listed.
        String[] flights = {"TK2411 10:15", "TK2416 19:25"};
        for (int i = 0; i < flights.length; i++) {
            android.view.View row = FlightSteps.row(detail, ViewIds.lv_transferInfo, i);
            assertEquals(flights[i], text(row, ViewIds.tv_flightNumber) + " " + text(row, ViewIds.tv_flightTime));
        }
    }

    @Test
    public void aHotelStayIsOpenedWithItsPolicyAndVoidedForARefund() throws Exception {
        // The list must settle on exactly one row before the test clicks the first one.
        OrdersMainTabActivity orders = openOrders(device, 2);
        assertTrue(device.runUntil(() -> rows(orders) == 1, 10000));
        row(orders, 0).performClick();
        // The wait needs both the activity type and the order id text, so the checks below run
        // only once the detail shows order 7003.
        assertTrue(device.runUntil(() -> device.top() instanceof OrderHotelDetailActivity
                && "7003".equals(((TextView) device.top().findViewById(ViewIds.tv_hotel_orderid)).getText().toString()), 10000));
        Activity detail = device.top();
        // The cancellation policy opens DialogHotelSummary. Finishing it must bring the same
        // detail activity back to the top before cancel is clicked on it.
        Flows.click(detail, ViewIds.tv_hotelCancellationPolicy);
        assertTrue(device.runUntil(() -> device.top() instanceof DialogHotelSummary, 10000));
        device.top().finish();
        assertTrue(device.runUntil(() -> device.top() == detail, 10000));

        // The balance is taken before cancelling, so the refund can be measured as a difference.
        double balance = Device.service().accounts.agency(10).get("balance").getAsDouble();
        Flows.click(detail, ViewIds.btnCancel);
        confirmAndReturn(orders);
        assertEquals(6, order(7003).get("status").getAsInt());
        // Cancelling must add the order total back to the agency balance. For example, a balance
        // of 1000.00 and a totalPrice of 250.00 give an expected 1250.00, within 0.001.
        assertEquals(balance + order(7003).get("totalPrice").getAsDouble(), Device.service().accounts.agency(10).get("balance").getAsDouble(), 0.001);
    }

    @Test
    public void transfersAreListedBySoldDateAndOneIsSentBySmsAndVoided() throws Exception {
        OrdersMainTabActivity orders = openOrders(device, 4);
        // With the default filter the transfer list is empty and shows the no-result toast. Only
        // switching to sold date brings up the one order.
        assertTrue(device.runUntil(() -> ShadowToast.showedToast(orders.getString(StringRes.warning_general_no_result)), 10000));
        assertEquals(0, rows(orders));
        Flows.click(orders, ViewIds.btn_filter);
        assertTrue(device.runUntil(() -> device.top() instanceof DialogOrderDateFilter, 10000));
        Flows.click(device.top(), ViewIds.rb_soldDate);
        // Checking sold date must clear transfer date, so the two options act as one choice.
        assertFalse(((android.widget.RadioButton) device.top().findViewById(ViewIds.rb_transferDate)).isChecked());
        Flows.click(device.top(), ViewIds.btn_show);
        // The wait needs both the return to the list and the new row count, because the filter
        // dialog closes before the reload completes.
        assertTrue(device.runUntil(() -> device.top() == orders && rows(orders) == 1, 10000));

        row(orders, 0).performClick();
        assertTrue(device.runUntil(() -> device.top() instanceof OrderTransferDetailActivity
                && !((TextView) device.top().findViewById(ViewIds.tv_totalPrice)).getText().toString().isEmpty(), 10000));
        Activity detail = device.top();
        // The total is shown with a comma decimal separator and the currency after the amount.
        assertEquals("144,40 EUR", ((TextView) detail.findViewById(ViewIds.tv_totalPrice)).getText().toString());
        showsThePassengersAndFlightsAsBooked(detail, false);
        // The stub records each send in orders.sent as "orderId channel target", which the
        // assertion below matches for order 7004.
        Flows.type(detail, ViewIds.et_gsmNo, "905321112233");
        Flows.click(detail, ViewIds.btn_sendSms);
        assertTrue(device.runUntil(() -> detail.getString(StringRes.msg_success_sent_phone).equals(Device.dialogMessage()), 10000));
        assertTrue(Device.service().orders.sent.contains("7004 sms 905321112233"));
        // The success dialog has to be dismissed before btnVoid on the detail can be clicked.
        Flows.pressInDialog(DialogInterface.BUTTON_POSITIVE);
        Flows.click(detail, ViewIds.btnVoid);
        confirmAndReturn(orders);
        assertEquals(6, order(7004).get("status").getAsInt());
    }

    @Test
    public void aTourReservationIsCancelled() throws Exception {
        OrdersMainTabActivity orders = openOrders(device, 5);
        assertTrue(device.runUntil(() -> rows(orders) == 1, 10000));
        row(orders, 0).performClick();
        assertTrue(device.runUntil(() -> device.top() instanceof OrderDailyTourDetailActivity
                && !((TextView) device.top().findViewById(ViewIds.tv_tourName)).getText().toString().isEmpty(), 10000));
        // The meeting point is trimmed, so whitespace around the text in the view doesn't affect
        // the comparison.
        assertEquals("Kemer hotels", ((TextView) device.top().findViewById(ViewIds.tv_meetingPoint)).getText().toString().trim());
        // The first passenger row's birthdate is read through tv_passenderBirthdate and shown as
        // day.month.year.
        assertEquals("04.03.1980", text(FlightSteps.row(device.top(), ViewIds.lv_passengerInfo, 0), ViewIds.tv_passenderBirthdate));
        Flows.click(device.top(), ViewIds.btnCancel);
        confirmAndReturn(orders);
        // After cancelling a tour, this test expects stored status 5, while the voided hotel and
        // transfer orders above expect 6.
        assertEquals(5, order(7005).get("status").getAsInt());
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp-land")
    public void aTabletFiltersTransfersInlineBySoldDateAndFlightsByTheKindOfSearch() throws Exception {
        // With the tablet landscape qualifiers the filter sits inline on the list: btn_filter
        // doesn't exist, and the sold-date option and btnShow are clicked directly on the orders
        // activity.
        OrdersMainTabActivity orders = openOrders(device, 4);
        assertTrue(device.runUntil(() -> ShadowToast.showedToast(orders.getString(StringRes.warning_general_no_result)), 10000));
        assertEquals(0, rows(orders));
        assertNull(orders.findViewById(ViewIds.btn_filter));
        Flows.click(orders, ViewIds.rb_soldDate);
        assertFalse(((android.widget.RadioButton) orders.findViewById(ViewIds.rb_transferDate)).isChecked());
        Flows.click(orders, ViewIds.btnShow);
        assertTrue(device.runUntil(() -> rows(orders) == 1, 10000));
        // The tablet row shows the passenger count, 3 for the two adults and one child of order
        // 7004.
        assertEquals("3", text(row(orders, 0), ViewIds.tv_pax));
        row(orders, 0).performClick();
        assertTrue(device.runUntil(() -> device.top() instanceof OrderTransferDetailActivity
                && !((TextView) device.top().findViewById(ViewIds.tv_totalPrice)).getText().toString().isEmpty(), 10000));
        // Finishing the detail and waiting for the list keeps the tab switch below on the orders
        // activity.
        showsThePassengersAndFlightsAsBooked(device.top(), true);
        device.top().finish();
        assertTrue(device.runUntil(() -> device.top() == orders, 10000));

        ((com.google.android.material.tabs.TabLayout) orders.findViewById(ViewIds.tab_layout)).getTabAt(3).select();
        // On the tab at index 3, the sold-date option and the date range start hidden. Choosing
        // surname search shows the from-date, and choosing PNR unchecks surname and hides the
        // from-date again.
        assertFalse(orders.findViewById(ViewIds.rb_soldDate).isShown());
        assertFalse(orders.findViewById(ViewIds.ll_fromDate).isShown());
        Flows.click(orders, ViewIds.rb_Surname);
        assertTrue(orders.findViewById(ViewIds.ll_fromDate).isShown());
        Flows.click(orders, ViewIds.rb_Pnr);
        assertFalse(((android.widget.RadioButton) orders.findViewById(ViewIds.rb_Surname)).isChecked());
        assertFalse(orders.findViewById(ViewIds.ll_fromDate).isShown());
    }

    @Test
    public void aNotifiedHotelOrderOpensFromTheMenu() throws Exception {
        // The notification is stored in the UserSession singleton before the orders entry is
        // clicked. That entry must then open the hotel detail for order 7003 directly instead of
        // the list.
        Activity menu = Flows.logIn(device, Flows.ADMIN, Flows.ADMIN_PASSWORD);
        com.drateno.models.notification.CustomNotificationModel notification = new com.drateno.models.notification.CustomNotificationModel();
        notification.setServiceTypeId(2);
        notification.setServiceId(7003);
        app.session.UserSession.getInstance().setNotification(notification);
        Flows.click(menu, ViewIds.tv_orders);
        assertTrue(device.runUntil(() -> device.top() instanceof OrderHotelDetailActivity
                && "7003".equals(((TextView) device.top().findViewById(ViewIds.tv_hotel_orderid)).getText().toString()), 10000));
    }
}
