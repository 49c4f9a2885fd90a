/*
 * Robolectric test of flight deals opened from the main menu: four offers, filtering by departure
 * city through a choice dialog, sorting, an offer that cannot be booked for three adults, and an
 * offer priced for two adults that opens payment flagged as coming from the deals screen.
 */
package com.drateno.activity.flightdeals;

import com.drateno.R;
import com.drateno.activity.payment.PassengersPaymentInfoActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apphost.Device;
import app.res2.StringRes;
import app.res2.ViewIds;
import testing.FlightSteps;
import testing.Flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FlightDealsActivityTest {

    @Rule
    public final Device device = new Device();

    @Test
    public void offersFilterByCityAndAChosenOfferIsPricedForItsPassengers() throws Exception {
        Flows.click(Flows.logIn(device, Flows.ADMIN, Flows.ADMIN_PASSWORD), ViewIds.tv_flight_deals);
        assertTrue(device.runUntil(() -> device.top() instanceof FlightDealsActivity
                && FlightSteps.rows(device.top(), R.id.lv_flightDeals) == 4, 10000));
        FlightDealsActivity deals = (FlightDealsActivity) device.top();
        // Before any sorting the first offer mentions Izmir.
        assertTrue(FlightSteps.texts(deals, R.id.lv_flightDeals).get(0).contains("Izmir"));

        Flows.click(deals, R.id.tv_from);
        // Choice 3 in the city dialog leaves the single Munich offer; choice 0 brings back all
        // four.
        Flows.chooseInDialog(3);
        assertEquals(1, FlightSteps.rows(deals, R.id.lv_flightDeals));
        assertTrue(FlightSteps.texts(deals, R.id.lv_flightDeals).get(0).contains("Munich"));
        Flows.click(deals, R.id.tv_from);
        Flows.chooseInDialog(0);
        assertEquals(4, FlightSteps.rows(deals, R.id.lv_flightDeals));
        Flows.click(deals, R.id.btnSorting);
        // Sorting choice 1 puts the Ankara offer first.
        Flows.chooseInDialog(1);
        assertTrue(FlightSteps.texts(deals, R.id.lv_flightDeals).get(0).contains("Ankara"));

        // The Berlin offer with three adults draws the can-not-book error, dismissed before the
        // next offer.
        FlightSteps.row(deals, R.id.lv_flightDeals, FlightSteps.rowWith(deals, R.id.lv_flightDeals, "Berlin")).performClick();
        FlightSteps.choosePassengers(device, 3, 0, 0);
        assertTrue(device.runUntil(() -> deals.getString(StringRes.error_flight_can_not_book).equals(Device.dialogMessage()), 10000));
        Device.dialog().dismiss();

        FlightSteps.row(deals, R.id.lv_flightDeals, FlightSteps.rowWith(deals, R.id.lv_flightDeals, "Ankara")).performClick();
        FlightSteps.choosePassengers(device, 2, 0, 0);
        assertTrue(device.runUntil(() -> device.top() instanceof PassengersPaymentInfoActivity, 10000));
        // The charter price request names the chosen offer by key id; the loop checks only the
        // ADULT entry and skips other types.
        JsonObject request = Device.service().lastBody("/rest/flight/charter/priceDetail/");
        assertEquals("CH-TK-ESB-1", request.getAsJsonObject("charterKey").get("id").getAsString());
        for (JsonElement count : request.getAsJsonArray("passengers")) {
            if ("ADULT".equals(count.getAsJsonObject().get("type").getAsString())) {
                assertEquals(2, count.getAsJsonObject().get("count").getAsInt());
            }
        }
        // The extra defaults to false, so payment must have been opened with the flag set to true.
        assertTrue(device.top().getIntent().getBooleanExtra("isFlightDealsScreen", false));
    }
}
