/*
 * Robolectric tests for flight orders across the orders screen's tabs, against the stub service.
 * They cover commission, e-mail and voiding of a reservation, and refreshing and date-filtering
 * the next tab, including after the screen is recreated. They also cover a task, a note and a meal
 * request on a ticket followed by a void and refund, tablet row details, a search by PNR, and
 * buying a reservation by card. The package-level static helpers open a tab, count and build rows,
 * and pull to refresh. After each action the test waits on the Device stack and then checks the
 * stub's stored order.
 */
package com.drateno.activity.orders;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apphost.Device;
import app.res2.StringRes;
import app.res2.ViewIds;
import testing.FlightSteps;
import testing.Flows;
import testing.PaymentSteps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FlightOrdersTest {

    @Rule
    public final Device device = new Device();

    /**
     * Opens the orders screen through the menu with either the phone or the tablet id, then
     * selects the tab at the given index.
     */
    static OrdersMainTabActivity openOrders(Device device, int tab) throws Exception {
        OrdersMainTabActivity orders = Flows.openFromMenu(device, ViewIds.tv_orders, ViewIds.ll_orders, OrdersMainTabActivity.class);
        ((TabLayout) orders.findViewById(ViewIds.tab_layout)).getTabAt(tab).select();
        return orders;
    }

    /**
     * The rows of the orders list that the page shows now.
     */
    static int rows(OrdersMainTabActivity orders) {
        return Flows.pageRows(orders, ViewIds.lv_orders);
    }

    /**
     * Pulls the page's list down to refresh it.
     */
    static void pullToRefresh(OrdersMainTabActivity orders) throws Exception {
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe = Flows.currentPage(orders).findViewById(ViewIds.swipeContainer);
        // Reads SwipeRefreshLayout's private mListener field by reflection and calls onRefresh
        // directly, doing what a pull gesture would do without simulating touches. If the library
        // ever renames that field, getDeclaredField throws NoSuchFieldException.
        java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /**
     * Builds a new row view from the adapter, with no view to reuse. A click on it reaches only
     * listeners that the adapter set on the row view itself, not the ListView's item click
     * listener.
     */
    static android.view.View row(OrdersMainTabActivity orders, int position) {
        android.widget.ListView list = Flows.currentPage(orders).findViewById(ViewIds.lv_orders);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void aReservationIsOpenedSentAndCancelledAndThenListedWithTheFinalizedOrders() throws Exception {
        OrdersMainTabActivity orders = openOrders(device, 0);
        // The reservation tab shows one row, with a comma decimal and the currency on a second
        // line.
        assertTrue(device.runUntil(() -> rows(orders) == 1, 10000));
        assertEquals("677,85\nEUR", text(row(orders, 0), ViewIds.tv_price));
        row(orders, 0).performClick();
        assertTrue(device.runUntil(() -> device.top() instanceof OrderFlightDetailActivity
                && !((TextView) device.top().findViewById(ViewIds.tv_pnr)).getText().toString().isEmpty(), 10000));
        Activity detail = device.top();
        // A commission of 20 is refused with a dialog that contains 16,95. A commission of 10 is
        // accepted and changes the total to start with 673,00.
        Flows.type(detail, ViewIds.et_agencyComm, "20");
        Flows.click(detail, ViewIds.btn_addComm);
        assertTrue(Device.dialogMessage().contains("16,95"));
        Flows.pressInDialog(DialogInterface.BUTTON_POSITIVE);
        Flows.type(detail, ViewIds.et_agencyComm, "10");
        Flows.click(detail, ViewIds.btn_addComm);
        assertTrue(((TextView) detail.findViewById(ViewIds.tv_totalPrice)).getText().toString().startsWith("673,00"));
        Flows.click(detail, ViewIds.tv_flightRules);
        assertTrue(device.runUntil(() -> device.top() instanceof com.drateno.activity.payment.DailogProviderWarnings, 10000));
        device.top().finish();
        assertTrue(device.runUntil(() -> device.top() == detail, 10000));
        // The stub records each sent e-mail as order id, the word email and the address, and this
        // entry is what the check looks for.
        Flows.type(detail, ViewIds.et_email, "ali@mail.example");
        Flows.click(detail, ViewIds.btn_sendEmail);
        assertTrue(device.runUntil(() -> detail.getString(StringRes.msg_success_sent_email).equals(Device.dialogMessage()), 10000));
        assertTrue(Device.service().orders.sent.contains("7001 email ali@mail.example"));
        Flows.pressInDialog(DialogInterface.BUTTON_POSITIVE);

        // Cancelling asks for confirmation, then reports a successful void and returns to the
        // list, which is now empty.
        Flows.click(detail, ViewIds.btnCancel);
        Flows.pressInDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(device.runUntil(() -> detail.getString(StringRes.msg_void_reservation_success).equals(Device.dialogMessage()), 10000));
        Flows.pressInDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(device.runUntil(() -> device.top() == orders && rows(orders) == 0, 10000));

        ((TabLayout) orders.findViewById(ViewIds.tab_layout)).getTabAt(1).select();
        // The next tab shows one row until a refresh loads a second.
        assertTrue(device.runUntil(() -> rows(orders) == 1, 10000));
        pullToRefresh(orders);
        assertTrue(device.runUntil(() -> rows(orders) == 2, 10000));
        Flows.click(orders, ViewIds.btn_filter);
        assertTrue(device.runUntil(() -> device.top() instanceof DialogOrderDateFilter, 10000));
        ((android.widget.Spinner) device.top().findViewById(ViewIds.spinner_options)).setSelection(2);
        // The spinner's selection callback is posted to the main looper; idling it runs the
        // callback before show is clicked, so the chosen option applies.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Flows.click(device.top(), ViewIds.btn_show);
        assertTrue(device.runUntil(() -> device.top() == orders && rows(orders) == 1, 10000));

        // Recreated while the filter screen is open, the screen reloads the page it restored when
        // the filter returns OK.
        OrdersMainTabActivity recreated = Flows.recreateWithResult(orders, 1, Activity.RESULT_OK);
        // The result handed to the recreated screen must again give one row.
        assertTrue(device.runUntil(() -> rows(recreated) == 1, 10000));
    }

    /**
     * Depth-first search of a row's view tree that returns the first CompoundButton, or the row
     * itself if it is one. It returns null when there is none, and the caller then fails with
     * NullPointerException.
     */
    private static android.widget.CompoundButton checkBox(android.view.View row) {
        if (row instanceof android.widget.CompoundButton) {
            return (android.widget.CompoundButton) row;
        }
        if (row instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) row).getChildCount(); i++) {
                android.widget.CompoundButton found = checkBox(((android.view.ViewGroup) row).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aTicketGetsATaskWithANoteAndAMealRequestAndIsVoidedForARefund() throws Exception {
        OrdersMainTabActivity orders = openOrders(device, 1);
        assertTrue(device.runUntil(() -> rows(orders) == 1, 10000));
        // The ticket tab lists one ticket whose detail also shows an agency extra price.
        assertEquals("80,30\nEUR", text(row(orders, 0), ViewIds.tv_price));
        row(orders, 0).performClick();
        assertTrue(device.runUntil(() -> device.top() instanceof OrderFlightDetailActivity
                && !text(device.top().getWindow().getDecorView(), ViewIds.tv_pnr).isEmpty(), 10000));
        OrderFlightDetailActivity detail = (OrderFlightDetailActivity) device.top();
        assertEquals("1,50 EUR", text(detail.getWindow().getDecorView(), ViewIds.tv_agencyExtraPrice));

        Flows.click(detail, ViewIds.btnTicketOperations);
        assertTrue(device.runUntil(() -> device.top() instanceof DialogOrdersTicketOperations, 10000));
        Activity operations = device.top();
        ((android.widget.RadioButton) operations.findViewById(ViewIds.radioChange)).setChecked(true);
        Flows.type(operations, ViewIds.et_note, "Move the return to a day later.");
        Flows.click(operations, ViewIds.btn_send);
        assertTrue(device.runUntil(() -> operations.getString(StringRes.msg_created_new_task).equals(Device.dialogMessage()), 10000));
        Flows.pressInDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(device.runUntil(() -> device.top() == detail && detail.findViewById(ViewIds.ll_activeTask).isShown(), 10000));
        Flows.type(detail, ViewIds.et_agencyNote, "The customer prefers the morning.");
        Flows.click(detail, ViewIds.btnSendNote);
        assertTrue(device.runUntil(() -> ((android.widget.ListView) detail.findViewById(ViewIds.lv_activeTaskList)).getAdapter() != null
                && ((android.widget.ListView) detail.findViewById(ViewIds.lv_activeTaskList)).getAdapter().getCount() == 2, 10000));

        Flows.click(detail, ViewIds.ll_extraSpecialView);
        assertTrue(device.runUntil(() -> device.top() instanceof FlightExtraSpecialRequestActivity
                && ((FlightExtraSpecialRequestActivity) device.top()).requestSpinner.getAdapter() != null, 10000));
        FlightExtraSpecialRequestActivity requests = (FlightExtraSpecialRequestActivity) device.top();
        // Each spinner selection is followed by idling the looper, so its listener has run before
        // the next selection or the save.
        requests.requestSpinner.setSelection(2);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        requests.mealSpinner.setSelection(1);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Only the first passenger is ticked; after saving, a toast confirms the request and that
        // passenger's status turns to Requested.
        checkBox(FlightSteps.item(requests.passengersRecycler, 0)).setChecked(true);
        Flows.click(requests, ViewIds.btn_save);
        assertTrue(device.runUntil(() -> requests.getString(StringRes.msg_request_save_successfull)
                .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(device.runUntil(() -> "Requested".equals(((TextView) FlightSteps.item(requests.passengersRecycler, 0)
                .findViewById(ViewIds.tv_status)).getText().toString()), 10000));
        requests.finish();
        assertTrue(device.runUntil(() -> device.top() == detail, 10000));

        // The balance read before voiding lets the last assertion prove that the void refunds
        // exactly the ticket's totalPrice, within 0.001.
        double balance = Device.service().accounts.agency(10).get("balance").getAsDouble();
        Flows.click(detail, ViewIds.btnCancel);
        Flows.pressInDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(device.runUntil(() -> detail.getString(StringRes.msg_void_ticket_success).equals(Device.dialogMessage()), 10000));
        Flows.pressInDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(device.runUntil(() -> device.top() == orders, 10000));
        stubservice.Session session = Device.service().data.sessions().iterator().next();
        com.google.gson.JsonObject ticket = Device.service().orders.order(session, 7002);
        // The voided ticket, order 7002, is stored with status 6.
        assertEquals(6, ticket.get("status").getAsInt());
        assertEquals(balance + ticket.get("totalPrice").getAsDouble(), Device.service().accounts.agency(10).get("balance").getAsDouble(), 0.001);
    }

    /**
     * Takes any View rather than an Activity, so it reads from adapter rows and from a window's
     * decor view alike.
     */
    static String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "sw600dp-w1024dp-h768dp-land")
    public void aTabletRowShowsTheFlightsDayAndTimesAndItsDetailThePassengersGender() throws Exception {
        OrdersMainTabActivity orders = openOrders(device, 0);
        assertTrue(device.runUntil(() -> rows(orders) == 1, 10000));
        android.view.View row = row(orders, 0);
        // A tablet row shows the flight day, nine days from today in dd.MM.yy format, and the
        // departure and arrival times.
        assertEquals(java.time.LocalDate.now().plusDays(9).format(java.time.format.DateTimeFormatter.ofPattern("dd.MM.yy")),
                text(row, ViewIds.tv_flightDate));
        assertEquals("07:30 / 08:30", text(row, ViewIds.tv_depArrTime));
        row.performClick();
        assertTrue(device.runUntil(() -> device.top() instanceof OrderFlightDetailActivity
                && ((android.widget.ListView) device.top().findViewById(ViewIds.lv_passengerInfo)).getAdapter() != null, 10000));
        android.widget.ListView passengers = device.top().findViewById(ViewIds.lv_passengerInfo);
        // The detail's passenger list shows the first passenger's gender with the app's male
        // title.
        assertEquals(orders.getString(StringRes.title_general_male), text(passengers.getAdapter().getView(0, null, passengers), ViewIds.tv_passengerGender));
    }

    @Test
    public void aReservationFoundByItsPnrIsTicketedFromItsDetail() throws Exception {
        OrdersMainTabActivity orders = openOrders(device, 3);
        Flows.click(orders, ViewIds.btn_filter);
        assertTrue(device.runUntil(() -> device.top() instanceof DialogOrderPnrSearchFilter, 10000));
        Activity filter = device.top();
        // Choosing surname search shows the start date field. Choosing PNR unchecks surname and
        // hides that field again.
        Flows.click(filter, ViewIds.radioSurname);
        assertTrue(filter.findViewById(ViewIds.et_startDate).isShown());
        Flows.click(filter, ViewIds.radioPnr);
        assertFalse(((android.widget.RadioButton) filter.findViewById(ViewIds.radioSurname)).isChecked());
        assertFalse(filter.findViewById(ViewIds.et_startDate).isShown());
        // The PNR is typed in lower case, yet one row is found, and the payment later uses the
        // upper-case form as its reference.
        Flows.type(filter, ViewIds.et_pnrSearch, "7tjc7b");
        Flows.click(filter, ViewIds.btn_show);
        assertTrue(device.runUntil(() -> device.top() == orders && rows(orders) == 1, 10000));
        buyTheReservation(orders);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "sw600dp-w1024dp-h768dp-land")
    public void aReservationIsTicketedFromItsDetailOnATablet() throws Exception {
        OrdersMainTabActivity orders = openOrders(device, 0);
        assertTrue(device.runUntil(() -> rows(orders) == 1, 10000));
        buyTheReservation(orders);
    }

    /**
     * Opens the listed reservation, buys it (the account's balance is too low, so by card) and
     * checks that it became a ticket.
     */
    private void buyTheReservation(OrdersMainTabActivity orders) throws Exception {
        row(orders, 0).performClick();
        assertTrue(device.runUntil(() -> device.top() instanceof OrderFlightDetailActivity
                && !((TextView) device.top().findViewById(ViewIds.tv_pnr)).getText().toString().isEmpty(), 10000));

        Flows.click(device.top(), ViewIds.btnOk);
        // This is the same readiness wait as HotelBookingTest uses, so the buy click reaches a
        // payment screen that has finished loading.
        assertTrue(device.runUntil(() -> device.top() instanceof com.drateno.activity.payment.PassengersPaymentBaseActivity
                && device.top().findViewById(com.drateno.R.id.btn_buy).hasOnClickListeners() && Device.dialog() == null, 10000));
        com.drateno.activity.payment.PassengersPaymentBaseActivity checkout = (com.drateno.activity.payment.PassengersPaymentBaseActivity) device.top();
        Flows.click(checkout, ViewIds.btn_buy);
        // Buying from the account is refused with a dialog that shows 500.75, the same balance
        // LoginActivityTest reads for this agency.
        assertTrue(device.runUntil(() -> Device.dialogMessage() != null && Device.dialogMessage().contains("500.75"), 10000));
        Flows.pressInDialog(DialogInterface.BUTTON_POSITIVE);
        // Only one layout has btn_creditCard, so when findViewById returns null, the card radio
        // button is clicked instead.
        Flows.click(checkout, checkout.findViewById(ViewIds.btn_creditCard) != null ? ViewIds.btn_creditCard : com.drateno.R.id.rb_creditCard);
        testing.PaymentSteps.fillCard(device, checkout, "ALI KARA", "4543600000000003", 2);
        Flows.click(checkout, ViewIds.btn_buy);
        assertTrue(device.runUntil(() -> device.top() instanceof com.drateno.activity.flight.FlightSuccessActivity, 10000));
        stubservice.Session session = Device.service().data.sessions().iterator().next();
        com.google.gson.JsonObject order = Device.service().orders.order(session, 7001);
        // Order 7001 is stored with status 4, and the card payment's reference is the PNR in upper
        // case.
        assertEquals(4, order.get("status").getAsInt());
        assertEquals("7TJC7B", PaymentSteps.lastCardPayment().get("reference").getAsString());
    }
}
