/*
 * Books transfers end to end against the stub service. Helpers drive the search screen: pickPoint
 * opens the point list, types a query and takes the first row of a chosen section, pickRecent
 * takes a row from recent searches, and search submits and waits for results. pickTime sets the
 * latest time picker, and order reads the reservation number from the success screen and loads
 * that order from the stub. The phone test covers validation dialogs, swapping points, a return
 * trip, flight details, an agency commission and payment from the agency balance. The tablet test
 * covers a one-way trip in the second vehicle class, paid by card with 3-D Secure.
 */
package com.drateno.activity.transfer;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.drateno.R;
import com.drateno.activity.payment.PassengersPaymentBaseActivity;
import com.drateno.activity.payment.PassengersPaymentInfoTabletActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.util.List;

import apphost.Device;
import app.res2.StringRes;
import app.res2.ViewIds;
import testing.FlightSteps;
import testing.Flows;
import testing.PaymentSteps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TransferBookingTest {

    @Rule
    public final Device device = new Device();

    /**
     * Opens the transfer search from the main menu through Flows.openFromMenu and returns it typed
     * as TransferMainActivity.
     */
    private TransferMainActivity openTransferSearch() throws Exception {
        return Flows.openFromMenu(device, ViewIds.tv_search_transfer, ViewIds.ll_search_transfer, TransferMainActivity.class);
    }

    /**
     * Always takes row 0 of sectionListId, so the typed query must put the wanted place first. The
     * final wait on main being on top shows the list closed and handed back its pick.
     */
    private void pickPoint(TransferMainActivity main, int rowId, String typed, int sectionListId) {
        Flows.click(main, rowId);
        assertTrue(device.runUntil(() -> device.top() instanceof TransferListActivity, 10000));
        Flows.type(device.top(), ViewIds.inputSearch, typed);
        assertTrue(device.runUntil(() -> FlightSteps.rows(device.top(), sectionListId) > 0, 10000));
        FlightSteps.row(device.top(), sectionListId, 0).performClick();
        assertTrue(device.runUntil(() -> device.top() == main, 10000));
    }

    /**
     * Recent searches are read from the destination point list, so an earlier pick has to exist
     * for the requested row.
     */
    private void pickRecent(TransferMainActivity main, int row) {
        Flows.click(main, R.id.ll_transferTo);
        assertTrue(device.runUntil(() -> device.top() instanceof TransferListActivity, 10000));
        FlightSteps.row(device.top(), ViewIds.lv_recentSearch, row).performClick();
        assertTrue(device.runUntil(() -> device.top() == main, 10000));
    }

    /**
     * Waits for both the results screen and at least one row, because the list fills after the
     * screen opens.
     */
    private TransferSearchResultActivity search(TransferMainActivity main) {
        Flows.click(main, R.id.btnSearchTransfer);
        assertTrue(device.runUntil(() -> device.top() instanceof TransferSearchResultActivity
                && FlightSteps.rows(device.top(), ViewIds.lv_transferResults) > 0, 10000));
        return (TransferSearchResultActivity) device.top();
    }

    /**
     * The preceding click on a time field opens the picker, so the looper is idled first to let
     * the dialog show. Idling again after OK lets the chosen time reach the field.
     */
    private static void pickTime(int hour, int minute) {
        ShadowLooper.idleMainLooper();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The reservation number is the last space-separated token of the shown text; for example, a
     * text ending in " 7001" yields 7001. The lookup uses the stub's first session. A StubError
     * becomes an AssertionError so the test fails instead of the helper declaring a checked
     * exception.
     */
    private static JsonObject order(Activity success) {
        stubservice.Session session = Device.service().data.sessions().iterator().next();
        String shown = ((TextView) success.findViewById(ViewIds.tv_reservationNo)).getText().toString();
        try {
            return Device.service().orders.order(session, Integer.parseInt(shown.substring(shown.lastIndexOf(' ') + 1)));
        } catch (stubservice.StubServer.StubError e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void anAirportTransferWithAReturnIsBookedFromTheAccountWithTheFlightsAndACommission() throws Exception {
        TransferMainActivity main = openTransferSearch();
        // Searching with no start point brings up an error dialog, which the positive button then
        // dismisses.
        Flows.click(main, R.id.btnSearchTransfer);
        assertEquals(main.getString(StringRes.error_transfer_choose_from_point), Device.dialogMessage());
        Flows.pressInDialog(DialogInterface.BUTTON_POSITIVE);
        pickPoint(main, R.id.ll_transferTo, "airport", ViewIds.lv_airportList);
        // The two swaps around the zone pick must end with the airport as the start and Kemer as
        // the destination, as asserted below.
        Flows.click(main, R.id.iv_changePoints);
        pickPoint(main, R.id.ll_transferFrom, "kemer", ViewIds.lv_zoneList);
        Flows.click(main, R.id.iv_changePoints);
        assertEquals("Antalya Airport (AYT)", main.tv_fromDestination.getText().toString());
        assertEquals("Kemer", main.tv_toDestination.getText().toString());
        // Recent row 1 makes the destination equal the start, which triggers the same-points
        // error. Recent row 0 then gives a valid destination.
        pickRecent(main, 1);
        Flows.click(main, R.id.btnSearchTransfer);
        assertEquals(main.getString(StringRes.error_transfer_same_points), Device.dialogMessage());
        Flows.pressInDialog(DialogInterface.BUTTON_POSITIVE);
        pickRecent(main, 0);
        // Dates 10 and 17 days ahead give a return one week after the outbound trip.
        FlightSteps.pickDate(device, main.findViewById(ViewIds.ll_fromDate), LocalDate.now().plusDays(10));
        FlightSteps.pickDate(device, main.findViewById(ViewIds.ll_toDate), LocalDate.now().plusDays(17));
        Flows.click(main, ViewIds.ll_passengersInfo);
        // The counts 2, 1 and 0 must produce the three named travellers at checkout, and the third
        // one is stored as CHILD.
        FlightSteps.choosePassengers(device, 2, 1, 0);
        assertTrue(device.runUntil(() -> device.top() == main, 10000));

        TransferSearchResultActivity results = search(main);
        List<List<String>> rows = FlightSteps.texts(results, ViewIds.lv_transferResults);
        assertEquals(5, rows.size());
        // Results must be in ascending order of the leading integer in each row's first text; for
        // example, a text "35 EUR" parses to 35.
        for (int i = 1; i < rows.size(); i++) {
            assertTrue(Integer.parseInt(rows.get(i - 1).get(0).split(" ")[0]) <= Integer.parseInt(rows.get(i).get(0).split(" ")[0]));
        }
        assertEquals("Shuttle coach", rows.get(0).get(1));
        assertEquals("1 - 40", rows.get(0).get(2));
        // A null drawable would mean the vehicle image for the first result was never set.
        assertNotNull(((ImageView) FlightSteps.row(results, ViewIds.lv_transferResults, 0).findViewById(ViewIds.image_vehicle)).getDrawable());

        // Opens the second result. Its detail screen fills asynchronously, so the wait also
        // requires a non-empty vehicle type.
        FlightSteps.row(results, ViewIds.lv_transferResults, 1).performClick();
        assertTrue(device.runUntil(() -> device.top() instanceof TransferSearchDetailActivity
                && !((TextView) device.top().findViewById(ViewIds.tv_vehicleType)).getText().toString().isEmpty(), 10000));
        TransferSearchDetailActivity detail = (TransferSearchDetailActivity) device.top();
        assertEquals("Sedan", detail.tv_vehicleType.getText().toString());
        Flows.click(detail, ViewIds.btnContinue);
        // Continuing without flight data shows a warning. Afterwards only the outbound departure
        // and the return arrival get flight numbers and times.
        assertEquals(detail.getString(StringRes.warning_transfer_fill_flight_info), Device.dialogMessage());
        Flows.pressInDialog(DialogInterface.BUTTON_POSITIVE);
        Flows.type(detail, R.id.et_depFromFlightNo, "TK2410");
        Flows.click(detail, R.id.et_depFromTime);
        pickTime(9, 5);
        Flows.type(detail, R.id.et_arrToFlightNo, "TK2415");
        Flows.click(detail, R.id.et_arrToTime);
        pickTime(18, 30);
        // pickTime(18, 30) must show as "18:30" in the zero-padded HH:mm form.
        assertEquals("18:30", detail.et_arrToTime.getText().toString());
        // The departure flight field of the return leg is hidden for this route, so the two filled
        // legs are enough to continue.
        assertTrue(!detail.findViewById(R.id.et_depToFlightNo).isShown());

        // Total before commission. The later checks require that adding 15 raises the total plus
        // commission by exactly 15.
        double price = detail.userSelectionModel.getTotalPrice();
        Flows.click(detail, ViewIds.ll_totalPrice);
        assertTrue(device.runUntil(() -> device.top() instanceof DailogTransferAgencyCommision, 10000));
        Flows.type(device.top(), ViewIds.et_agencyComm, "15");
        Flows.click(device.top(), ViewIds.btn_addComm);
        Flows.click(device.top(), ViewIds.btn_close);
        assertTrue(device.runUntil(() -> device.top() == detail, 10000));
        assertTrue(detail.tv_totalPrice.getText().toString().endsWith(" EUR"));
        // Compares the total plus the commission, so the check passes whether the commission is
        // folded into the total or kept apart.
        assertEquals(price + 15, detail.userSelectionModel.getTotalPrice() + detail.userSelectionModel.getAgencyCommision(), 0.001);

        Flows.click(detail, ViewIds.btnContinue);
        // Checkout counts as ready only when the buy button has a listener and no dialog is
        // showing.
        assertTrue(device.runUntil(() -> device.top() instanceof PassengersPaymentBaseActivity
                && device.top().findViewById(R.id.btn_buy).hasOnClickListeners() && Device.dialog() == null, 10000));
        PassengersPaymentBaseActivity checkout = (PassengersPaymentBaseActivity) device.top();
        String[][] names = {{"Ayla", "Demir"}, {"Can", "Demir"}, {"Deniz", "Demir"}};
        for (int i = 0; i < names.length; i++) {
            PaymentSteps.type(PaymentSteps.passenger(checkout, i), R.id.et_name, names[i][0]);
            PaymentSteps.type(PaymentSteps.passenger(checkout, i), R.id.et_surname, names[i][1]);
        }
        // Reads agency 10's balance before buying, so the exact debit can be checked afterwards.
        double balance = Device.service().accounts.agency(10).get("balance").getAsDouble();
        Flows.click(checkout, ViewIds.btn_buy);
        assertTrue(device.runUntil(() -> device.top() instanceof TransferSuccessActivity, 10000));

        JsonObject order = order(device.top());
        // The stored total includes the 15 commission, and the balance drops by that same amount.
        assertEquals(4, order.get("status").getAsInt());
        assertEquals(price + 15, order.get("totalPrice").getAsDouble(), 0.001);
        assertEquals(balance - price - 15, Device.service().accounts.agency(10).get("balance").getAsDouble(), 0.001);
        // times[0] holds the outbound flight number, and times[1] holds the return, whose arrival
        // hour 18 comes from pickTime(18, 30).
        assertEquals("TK2410", order.getAsJsonArray("times").get(0).getAsJsonObject().get("depFlightNo").getAsString());
        assertEquals(18, order.getAsJsonArray("times").get(1).getAsJsonObject().get("arrhour").getAsInt());
        // people keeps the checkout order, so index 2 is the third traveller, the child.
        assertEquals("CHILD", order.getAsJsonArray("people").get(2).getAsJsonObject().get("peopleType").getAsString());
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp-land")
    public void aOneWayVipTransferIsPaidByCardWithThreeDSecureOnATablet() throws Exception {
        TransferMainActivity main = openTransferSearch();
        // The hotel and landmark sections supply the two points.
        pickPoint(main, R.id.ll_transferFrom, "lara sun", ViewIds.lv_hotelList);
        pickPoint(main, R.id.ll_transferTo, "aspendos", ViewIds.lv_landmarkList);
        ((Spinner) main.findViewById(R.id.spinner_classes)).setSelection(1);
        // Idles the looper so the class selection is delivered before the search reads it.
        ShadowLooper.idleMainLooper();
        TransferSearchResultActivity results = search(main);
        // This class and route yield a single result.
        assertEquals(1, FlightSteps.rows(results, ViewIds.lv_transferResults));

        FlightSteps.row(results, ViewIds.lv_transferResults, 0).performClick();
        // On a tablet, picking the result goes straight to the tablet checkout with no detail
        // screen in between.
        assertTrue(device.runUntil(() -> device.top() instanceof PassengersPaymentInfoTabletActivity
                && device.top().findViewById(R.id.btn_buy).hasOnClickListeners() && Device.dialog() == null, 10000));
        PassengersPaymentInfoTabletActivity checkout = (PassengersPaymentInfoTabletActivity) device.top();
        assertEquals("Mercedes Vito", ((TextView) checkout.findViewById(R.id.tv_vehicleType)).getText().toString());
        // Neither the return block nor the departure flight field is shown for this one-way
        // booking.
        assertTrue(!checkout.findViewById(R.id.ll_returnInfo).isShown() && !checkout.findViewById(R.id.et_depFromFlightNo).isShown());
        Flows.type(checkout, R.id.et_agencyCommTransfer, "20");
        Flows.click(checkout, R.id.btn_addCommTransfer);
        PaymentSteps.type(PaymentSteps.passenger(checkout, 0), R.id.et_name, "Ayla");
        PaymentSteps.type(PaymentSteps.passenger(checkout, 0), R.id.et_surname, "Demir");
        ((android.widget.RadioButton) checkout.findViewById(R.id.rb_creditCard)).setChecked(true);
        // The card is filled only after the card radio is checked, so the card fields apply to
        // this payment.
        PaymentSteps.fillCard(device, checkout, "AYLA DEMIR", "4543600000000003", 2);
        // buyWithThreeDSecure takes care of the 3-D Secure step that has to finish before the
        // success screen appears.
        PaymentSteps.buyWithThreeDSecure(device, checkout);
        assertTrue(device.runUntil(() -> device.top() instanceof TransferSuccessActivity, 10000));
        JsonObject order = order(device.top());
        assertEquals("CARD", order.get("paymentType").getAsString());
        assertEquals(20, order.get("agencyCommision").getAsDouble(), 0.001);
        // The amount charged on the card must equal the order's stored total.
        assertEquals(order.get("totalPrice").getAsDouble(), PaymentSteps.lastCardPayment().get("amount").getAsDouble(), 0.001);
        // A one-way order stores an empty returnDate.
        assertEquals("", order.get("returnDate").getAsString());
    }
}
