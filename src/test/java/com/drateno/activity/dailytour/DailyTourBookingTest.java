/*
 * End-to-end tests of daily tour search and booking against the stub service, in the default
 * configuration and a tablet landscape one. The helpers chain together. openTourSearch opens the
 * search form from the menu; tourNamed fills the tour name through autocomplete; search opens the
 * results. pickDay chooses a row and a day and waits for a ready checkout screen; pickHotel picks
 * a pickup hotel by search text. order reads the booked order from the stub service using the
 * success screen's orderId extra. The tests cover a reservation paid from the balance, a card
 * payment with 3-D Secure, a cruise with hotel pickup and an international tour with passports.
 */
package com.drateno.activity.dailytour;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import com.drateno.R;
import com.drateno.activity.hotel.HotelsListActivity;
import com.drateno.activity.payment.PassengersPaymentBaseActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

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
public class DailyTourBookingTest {

    @Rule
    public final Device device = new Device();

    private DailyTourMainActivity openTourSearch() throws Exception {
        DailyTourMainActivity main = Flows.openFromMenu(device, ViewIds.tv_daily_tour, ViewIds.ll_search_dailyTour, DailyTourMainActivity.class);
        // City names must be loaded first, because the first test opens the city chooser straight
        // away.
        assertTrue(device.runUntil(() -> main.cityNames != null && main.cityNames.length > 0, 10000));
        return main;
    }

    /**
     * The tour search form with the first tour whose name the typed text finds.
     */
    private DailyTourMainActivity tourNamed(String typed) throws Exception {
        DailyTourMainActivity main = openTourSearch();
        Flows.click(main, ViewIds.et_tourName);
        assertTrue(device.runUntil(() -> device.top() instanceof DailyTourAutocompleteActivity, 10000));
        Flows.type(device.top(), ViewIds.et_search_box, typed);
        // Waits for at least one suggestion and takes row 0, so the typed text must bring the
        // intended tour up first.
        assertTrue(device.runUntil(() -> FlightSteps.rows(device.top(), ViewIds.lv_tourAutocomplete) > 0, 10000));
        FlightSteps.row(device.top(), ViewIds.lv_tourAutocomplete, 0).performClick();
        assertTrue(device.runUntil(() -> device.top() == main, 10000));
        return main;
    }

    private DailyTourSearchActivity search(DailyTourMainActivity main) {
        Flows.click(main, ViewIds.btn_search_daily_tour);
        assertTrue(device.runUntil(() -> device.top() instanceof DailyTourSearchActivity
                && FlightSteps.rows(device.top(), ViewIds.lv_tourResult) > 0, 10000));
        return (DailyTourSearchActivity) device.top();
    }

    private PassengersPaymentBaseActivity pickDay(DailyTourSearchActivity results, int row, int day) {
        FlightSteps.row(results, ViewIds.lv_tourResult, row).performClick();
        assertTrue(device.runUntil(() -> device.top() instanceof DialogDailyTourPricesList, 10000));
        // day is a position in the price list. In the first test, pickDay(results, 0, 1) after a
        // search starting six days ahead gives a tour date of today plus 7 days.
        FlightSteps.tap(device.top().findViewById(ViewIds.recyclerView_tourPrices), day);
        Flows.click(device.top(), ViewIds.btnContinue);
        // The checkout counts as ready only once the buy button has a click listener and no dialog
        // is open.
        assertTrue(device.runUntil(() -> device.top() instanceof PassengersPaymentBaseActivity
                && device.top().findViewById(R.id.btn_buy).hasOnClickListeners() && Device.dialog() == null, 10000));
        return (PassengersPaymentBaseActivity) device.top();
    }

    private void pickHotel(PassengersPaymentBaseActivity checkout, String typed) {
        Flows.click(checkout, ViewIds.et_searchHotel);
        assertTrue(device.runUntil(() -> device.top() instanceof HotelsListActivity, 10000));
        Flows.type(device.top(), ViewIds.inputSearch, typed);
        assertTrue(device.runUntil(() -> FlightSteps.rows(device.top(), ViewIds.lv_hotelsName) > 0, 10000));
        // Does not wait for the return to checkout, since one hotel brings up an error dialog;
        // callers do their own waiting.
        FlightSteps.row(device.top(), ViewIds.lv_hotelsName, 0).performClick();
    }

    private static JsonObject order(Activity success) {
        // Uses the first session the stub service holds. A missing orderId extra would give 0.
        stubservice.Session session = Device.service().data.sessions().iterator().next();
        try {
            return Device.service().orders.order(session, success.getIntent().getIntExtra("orderId", 0));
        } catch (stubservice.StubServer.StubError e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aCityTourIsReservedWithAHotelPickupForAFamily() throws Exception {
        DailyTourMainActivity main = openTourSearch();
        assertEquals("Turkey", main.countriesEdit.getText().toString());
        Flows.click(main, ViewIds.et_cities);
        // Picks the first entry in the city dialog.
        Flows.chooseInDialog(0);
        FlightSteps.pickDate(device, main.findViewById(ViewIds.ll_startDate), LocalDate.now().plusDays(6));
        FlightSteps.pickDate(device, main.findViewById(ViewIds.ll_endDate), LocalDate.now().plusDays(12));
        Flows.click(main, ViewIds.ll_passangers);
        // The counts 2, 1, 0 give the three passenger forms filled below; the third passenger is
        // born eight years before today.
        FlightSteps.choosePassengers(device, 2, 1, 0);
        assertTrue(device.runUntil(() -> device.top() == main, 10000));

        DailyTourSearchActivity results = search(main);
        List<List<String>> rows = FlightSteps.texts(results, ViewIds.lv_tourResult);
        assertEquals("Kemer Boat Trip", rows.get(0).get(0));
        assertEquals("71,25 EUR", rows.get(0).get(2));
        // Sort option 0 moves Antalya Old Town and Waterfalls above Kemer Boat Trip, which led the
        // unsorted results.
        Flows.click(results, ViewIds.btnSort);
        Flows.chooseInDialog(0);
        assertEquals("Antalya Old Town and Waterfalls", FlightSteps.texts(results, ViewIds.lv_tourResult).get(0).get(0));

        FlightSteps.row(results, ViewIds.lv_tourResult, 0).findViewById(ViewIds.tv_tourDetail).performClick();
        // Waits until the detail dialog has loaded tourDetail, then closes it and returns to the
        // results.
        assertTrue(device.runUntil(() -> device.top() instanceof DialogDailyTourInformation
                && ((DialogDailyTourInformation) device.top()).tourDetail != null, 10000));
        device.top().finish();
        assertTrue(device.runUntil(() -> device.top() == results, 10000));

        PassengersPaymentBaseActivity checkout = pickDay(results, 0, 1);
        assertEquals(LocalDate.now().plusDays(7).format(java.time.format.DateTimeFormatter.ofPattern("dd.MM.yyyy")),
                ((TextView) checkout.findViewById(ViewIds.tv_tourDate)).getText().toString());
        pickHotel(checkout, "pine");
        // Pine gives the cannot-pickup error. After OK the hotel list is still open, so it is
        // finished by hand before Blue Bay is picked.
        assertEquals(checkout.getString(StringRes.error_daily_tour_cannot_pickup_hotel), Device.dialogMessage());
        Flows.pressInDialog(DialogInterface.BUTTON_POSITIVE);
        device.top().finish();
        assertTrue(device.runUntil(() -> device.top() == checkout, 10000));
        pickHotel(checkout, "blue bay");
        assertTrue(device.runUntil(() -> device.top() == checkout, 10000));
        // With Blue Bay chosen, the meeting hour reads 07:45.
        assertEquals("07:45", ((TextView) checkout.findViewById(ViewIds.tv_meeting_hour)).getText().toString());

        PaymentSteps.fillPassenger(checkout, 0, "Ayla", "Demir", LocalDate.of(1980, 3, 4));
        PaymentSteps.fillPassenger(checkout, 1, "Can", "Demir", LocalDate.of(1979, 5, 6));
        PaymentSteps.fillPassenger(checkout, 2, "Deniz", "Demir", LocalDate.now().minusYears(8));
        // The balance is read before reserving. It must be unchanged afterwards, while the order
        // has status 3 and meeting point Kemer hotels.
        double balance = Device.service().accounts.agency(10).get("balance").getAsDouble();
        Flows.click(checkout, ViewIds.btn_reservation);
        assertTrue(device.runUntil(() -> device.top() instanceof DailyTourSuccessActivity, 10000));

        Activity success = device.top();
        JsonObject order = order(success);
        assertEquals(3, order.get("status").getAsInt());
        assertEquals("Kemer hotels", order.get("meetingPoint").getAsString());
        assertEquals(balance, Device.service().accounts.agency(10).get("balance").getAsDouble(), 0.001);
        assertEquals(success.getString(StringRes.msg_reservation_is_successfull), ((TextView) success.findViewById(ViewIds.tv_successMessage)).getText().toString());
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp-land")
    public void aBoatTripFoundByNameIsPaidByCardWithThreeDSecureFromAMeetingPointOnATablet() throws Exception {
        DailyTourMainActivity main = tourNamed("boat");
        // Choosing a name through autocomplete shows the clear button for the tour name.
        assertTrue(main.findViewById(ViewIds.btn_clearTourName).isShown());

        DailyTourSearchActivity results = search(main);
        assertEquals(1, FlightSteps.rows(results, ViewIds.lv_tourResult));
        PassengersPaymentBaseActivity checkout = pickDay(results, 0, 0);
        PaymentSteps.fillPassenger(checkout, 0, "Ayla", "Demir", LocalDate.of(1980, 3, 4));
        Flows.click(checkout, ViewIds.btn_buy);
        // Buying before a pickup point is chosen only raises a toast. Then the radio button in
        // meeting point row 1 is clicked.
        assertEquals(checkout.getString(StringRes.warning_select_pickup_point), ShadowToast.getTextOfLatestToast());
        android.widget.ListView points = checkout.findViewById(R.id.lv_meetingPoints);
        points.getAdapter().getView(1, null, points).findViewById(R.id.rb_point).performClick();

        ((android.widget.RadioButton) checkout.findViewById(R.id.rb_creditCard)).setChecked(true);
        PaymentSteps.fillCard(device, checkout, "AYLA DEMIR", "4543600000000003", 2);
        PaymentSteps.buyWithThreeDSecure(device, checkout);
        assertTrue(device.runUntil(() -> device.top() instanceof DailyTourSuccessActivity, 10000));

        Activity success = device.top();
        JsonObject order = order(success);
        // This card booking has status 4, unlike the 3 of the reservation above. The card is
        // charged totalPrice minus agencyCommission.
        assertEquals(4, order.get("status").getAsInt());
        assertEquals("Moonlight Park", order.get("meetingPoint").getAsString());
        assertEquals(order.get("totalPrice").getAsDouble() - order.get("agencyCommission").getAsDouble(),
                PaymentSteps.lastCardPayment().get("amount").getAsDouble(), 0.001);
        assertEquals(success.getString(StringRes.msg_booking_result_successfully), ((TextView) success.findViewById(ViewIds.tv_successMessage)).getText().toString());
        Flows.click(success, ViewIds.tv_cancellationPolicy);
        assertTrue(device.runUntil(() -> device.top() instanceof DialogDailyTourCancellationPolicy, 10000));
        // The cancellation policy dialog must show a fee containing 100.
        assertTrue(((TextView) device.top().findViewById(ViewIds.tv_cancelFeePercent)).getText().toString().contains("100"));
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp-land")
    public void aCruiseIsBookedWithAPickupHotelChosenFromItsListOnATablet() throws Exception {
        // Chains the helpers: the tour found by bosph is searched, then row 0 and day 0 are
        // picked.
        PassengersPaymentBaseActivity checkout = pickDay(search(tourNamed("bosph")), 0, 0);
        pickHotel(checkout, "old palace");
        assertTrue(device.runUntil(() -> device.top() == checkout, 10000));
        // Old Palace gives meeting hour 09:30, and the order's meeting point is Sultanahmet
        // hotels.
        assertEquals("09:30", ((TextView) checkout.findViewById(ViewIds.tv_meeting_hour)).getText().toString());
        PaymentSteps.fillPassenger(checkout, 0, "Ayla", "Demir", LocalDate.of(1980, 3, 4));
        Flows.click(checkout, ViewIds.btn_buy);
        assertTrue(device.runUntil(() -> device.top() instanceof DailyTourSuccessActivity, 10000));
        assertEquals("Sultanahmet hotels", order(device.top()).get("meetingPoint").getAsString());
    }

    @Test
    public void anInternationalTourWithoutPickupIsBookedForTwoWithTheirPassports() throws Exception {
        // The same booking runs here in the default configuration and below on a tablet.
        bookTheWallWalkForTwoWithPassports();
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp-land")
    public void anInternationalTourIsBookedWithPassportsOnATablet() throws Exception {
        bookTheWallWalkForTwoWithPassports();
    }

    /**
     * The Berlin Wall Walk is international and picks nobody up: each guest gives a passport.
     */
    private void bookTheWallWalkForTwoWithPassports() throws Exception {
        DailyTourMainActivity main = tourNamed("wall");
        Flows.click(main, ViewIds.ll_passangers);
        FlightSteps.choosePassengers(device, 2, 0, 0);
        assertTrue(device.runUntil(() -> device.top() == main, 10000));

        PassengersPaymentBaseActivity checkout = pickDay(search(main), 0, 0);
        // This tour shows neither a hotel search nor a meeting hour.
        assertFalse(checkout.findViewById(ViewIds.et_searchHotel).isShown());
        assertFalse(checkout.findViewById(ViewIds.tv_meeting_hour).isShown());
        LocalDate expiry = LocalDate.now().plusYears(4);
        String[][] guests = {{"Lena", "P1234567"}, {"Tom", "P7654321"}};
        for (int i = 0; i < 2; i++) {
            // Birth years run 1985 and 1986 as i goes 0 and 1. Each passport expires four years
            // ahead, with nationality picked by searching germ.
            PaymentSteps.fillPassenger(checkout, i, guests[i][0], "Vogel", LocalDate.of(1985 + i, 2, 3));
            PaymentSteps.fillPassport(device, checkout, i, guests[i][1], expiry, "germ");
        }
        Flows.click(checkout, ViewIds.btn_buy);
        assertTrue(device.runUntil(() -> device.top() instanceof DailyTourSuccessActivity, 10000));

        com.google.gson.JsonArray people = order(device.top()).getAsJsonArray("people");
        for (int i = 0; i < 2; i++) {
            JsonObject person = people.get(i).getAsJsonObject();
            assertEquals(guests[i][1], person.get("passportNo").getAsString());
            // The expiry is stored in LocalDate.toString form, and the nationality as DE.
            assertEquals(expiry.toString(), person.get("passportEndDate").getAsString());
            assertEquals("DE", person.get("nationality").getAsString());
        }
    }
}
