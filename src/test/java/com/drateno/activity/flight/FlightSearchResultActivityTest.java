/*
 * Robolectric tests of the search-result screen for Istanbul flights: stepping the date, choosing
 * an outbound then a return, refusing a return that leaves before the outbound arrives, sorting,
 * baggage and booking-class dialogs, and the domestic discount dialog, each ending at the payment
 * screen or an error dialog. Requests the app sent are read back from Device.service().lastBody by
 * endpoint path and checked field by field; passengers turns a request's passengers array into a
 * type-to-count map used by several tests. chooseClass walks the class dialog of the first result.
 */
package com.drateno.activity.flight;

import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.drateno.activity.payment.PassengersPaymentInfoActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import apphost.Device;
import app.res2.StringRes;
import app.res2.ViewIds;
import testing.FlightSteps;
import testing.Flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FlightSearchResultActivityTest {

    @Rule
    public final Device device = new Device();
    /**
     * JUnit makes a new instance per test, so departure is ten days after that test's own today.
     */
    private final LocalDate departure = LocalDate.now().plusDays(10);

    @Test
    public void departureThenReturnThenPriceOpensThePayment() throws Exception {
        // Round trip with the return a week later; on first load the top row departs at 15:30.
        FlightSearchResultActivity results = FlightSteps.search(device, FlightSteps.openFlightSearch(device),
                "ista", 1, "frank", 0, departure, departure.plusDays(7));
        assertTrue(FlightSteps.texts(results, ViewIds.lv_searchResult).get(0).contains("15:30"));
        // Next date searches again with fromDate one day later and shows two rows; previous date
        // then restores the original date in the request.
        Flows.click(results, ViewIds.ll_nextDate);
        assertTrue(device.runUntil(() -> FlightSteps.rows(results, ViewIds.lv_searchResult) == 2, 10000));
        assertEquals(departure.plusDays(1).toString(), Device.service().lastBody("/rest/flight/search/").get("fromDate").getAsString());
        Flows.click(results, ViewIds.ll_previousDate);
        assertTrue(device.runUntil(() -> FlightSteps.rows(results, ViewIds.lv_searchResult) == 2, 10000));
        assertEquals(departure.toString(), Device.service().lastBody("/rest/flight/search/").get("fromDate").getAsString());

        // The first click picks the outbound flight and the list switches to return flights, whose
        // top row contains FRA; the second click picks the return and opens payment.
        FlightSteps.row(results, ViewIds.lv_searchResult, 0).performClick();
        assertTrue(device.runUntil(() -> FlightSteps.texts(results, ViewIds.lv_searchResult).get(0).contains("FRA"), 10000));
        FlightSteps.row(results, ViewIds.lv_searchResult, 0).performClick();
        assertTrue(device.runUntil(() -> device.top() instanceof PassengersPaymentInfoActivity, 10000));

        // The fare request holds two segments, the second flagged as the return itinerary.
        JsonArray segments = Device.service().lastBody("/rest/flight/fareDetail/").getAsJsonArray("segments");
        assertEquals(2, segments.size());
        assertTrue(segments.get(1).getAsJsonObject().get("returnItinerary").getAsBoolean());
        // No passenger choice was made, so the request prices one adult.
        assertEquals(1, passengers(Device.service().lastBody("/rest/flight/fareDetail/")).get("ADULT").intValue());
    }

    @Test
    public void aReturnBeforeTheOutboundArrivesIsRefusedAndSortingReorders() throws Exception {
        FlightSearchResultActivity results = FlightSteps.search(device, FlightSteps.openFlightSearch(device),
                "ista", 1, "frank", 0, departure, departure);
        // Sorting mode 1 puts the 08:40 flight first and mode 0 puts 15:30 first again.
        results.applySortingMode(1);
        assertTrue(FlightSteps.texts(results, ViewIds.lv_searchResult).get(0).contains("08:40"));
        results.applySortingMode(0);
        assertTrue(FlightSteps.texts(results, ViewIds.lv_searchResult).get(0).contains("15:30"));

        FlightSteps.row(results, ViewIds.lv_searchResult, 0).performClick();
        assertTrue(device.runUntil(() -> FlightSteps.texts(results, ViewIds.lv_searchResult).get(0).contains("FRA"), 10000));
        // The 12:45 return leaves before the outbound arrives, so the click is refused with an
        // error dialog, dismissed before the next dialog check.
        FlightSteps.row(results, ViewIds.lv_searchResult, FlightSteps.rowWith(results, ViewIds.lv_searchResult, "12:45")).performClick();
        assertEquals(results.getString(StringRes.error_flight_return_not_before_departure_flight), Device.dialogMessage());
        Device.dialog().dismiss();

        // pollTask is run directly; afterwards a dialog asks the user to search again.
        results.pollTask.run();
        assertTrue(device.runUntil(() -> results.getString(StringRes.warning_research_results).equals(Device.dialogMessage()), 10000));
    }

    @Test
    public void aChosenBookingClassIsPricedAndAClassWithTooFewSeatsCannotBeBooked() throws Exception {
        FlightMainActivity main = FlightSteps.openFlightSearch(device);
        Flows.click(main, ViewIds.ll_passengersInfo);
        // Four adults are chosen so that class V, with too few seats for four, fails later.
        FlightSteps.choosePassengers(device, 4, 0, 0);
        assertTrue(device.runUntil(() -> device.top() == main, 10000));
        FlightSearchResultActivity results = FlightSteps.search(device, main, "ista", 1, "frank", 0, departure, null);
        // The top result shows Y-ECONOMY as its class.
        assertTrue(FlightSteps.texts(results, ViewIds.lv_searchResult).get(0).contains("Y-ECONOMY"));
        // Row 0's baggage link opens a dialog whose first item covers IST - FRA with an allowance
        // text containing "20".
        FlightSteps.row(results, ViewIds.lv_searchResult, 0).findViewById(ViewIds.tv_baggage).performClick();
        assertTrue(device.runUntil(() -> device.top() instanceof DialogFlightBaggages, 10000));
        android.view.View baggage = FlightSteps.item(device.top().findViewById(ViewIds.recyclerView_baggages), 0);
        assertEquals("IST - FRA", ((android.widget.TextView) baggage.findViewById(ViewIds.tv_destination)).getText().toString());
        assertTrue(((android.widget.TextView) baggage.findViewById(ViewIds.tv_passengers)).getText().toString().contains("20"));
        device.top().finish();
        assertTrue(device.runUntil(() -> device.top() == results, 10000));

        // Class C reaches payment, and the first leg of the first segment in the fare request
        // carries flightClass C.
        chooseClass(results, "C");
        assertTrue(device.runUntil(() -> device.top() instanceof PassengersPaymentInfoActivity, 10000));
        JsonObject leg = Device.service().lastBody("/rest/flight/fareDetail/").getAsJsonArray("segments").get(0)
                .getAsJsonObject().getAsJsonArray("legs").get(0).getAsJsonObject();
        assertEquals("C", leg.get("flightClass").getAsString());

        // Payment is finished to return to the results for the second class choice.
        device.top().finish();
        assertTrue(device.runUntil(() -> device.top() == results, 10000));
        chooseClass(results, "V");
        assertTrue(device.runUntil(() -> results.getString(StringRes.error_flight_can_not_book).equals(Device.dialogMessage()), 10000));
    }

    @Test
    public void domesticStudentFaresArePricedForTheChosenTravellers() throws Exception {
        FlightMainActivity main = FlightSteps.openFlightSearch(device);
        Flows.click(main, ViewIds.ll_passengersInfo);
        FlightSteps.choosePassengers(device, 2, 0, 0);
        assertTrue(device.runUntil(() -> device.top() == main, 10000));
        // Ankara is domestic, so clicking the top flight opens the discounts dialog instead of
        // payment.
        FlightSearchResultActivity results = FlightSteps.search(device, main, "ista", 1, "anka", 0, departure, null);
        FlightSteps.row(results, ViewIds.lv_searchResult, 0).performClick();
        assertTrue(device.runUntil(() -> device.top() instanceof DialogFlightProviderTypeDiscounts, 10000));
        DialogFlightProviderTypeDiscounts discounts = (DialogFlightProviderTypeDiscounts) device.top();
        RecyclerView rows = discounts.findViewById(ViewIds.recyclerView_passengerList);
        // Each row titled as student gets one press of plus; with two adults that turns one into a
        // student, giving ADULT 1 and STUDENT 1.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            android.view.View row = FlightSteps.item(rows, i);
            if (discounts.getString(StringRes.title_general_student).equals(
                    ((android.widget.TextView) row.findViewById(ViewIds.tv_title)).getText().toString())) {
                FlightSteps.press(rows, i, ViewIds.tv_plus);
            }
        }
        Flows.click(discounts, ViewIds.btnOk);
        assertTrue(device.runUntil(() -> device.top() instanceof PassengersPaymentInfoActivity, 10000));
        Map<String, Integer> priced = passengers(Device.service().lastBody("/rest/flight/fareDetail/"));
        assertEquals(1, priced.get("ADULT").intValue());
        assertEquals(1, priced.get("STUDENT").intValue());
    }

    /**
     * Opens the class dialog of the first result, clicks every class row of the first leg whose
     * label ends in a space and the code, e.g. " C", then continues.
     */
    private void chooseClass(FlightSearchResultActivity results, String classCode) {
        FlightSteps.row(results, ViewIds.lv_searchResult, 0).findViewById(ViewIds.tv_classDetail).performClick();
        assertTrue(device.runUntil(() -> device.top() instanceof DialogFlightSearchResultSegments, 10000));
        DialogFlightSearchResultSegments chooser = (DialogFlightSearchResultSegments) device.top();
        ListView legs = chooser.findViewById(ViewIds.lv_legList);
        ListView classes = legs.getAdapter().getView(0, null, legs).findViewById(ViewIds.lvSegments);
        for (int i = 0; i < classes.getAdapter().getCount(); i++) {
            android.view.View row = classes.getAdapter().getView(i, null, classes);
            if (((android.widget.TextView) row.findViewById(ViewIds.tvClass)).getText().toString().endsWith(" " + classCode)) {
                row.performClick();
            }
        }
        Flows.click(chooser, ViewIds.btn_continue);
    }

    /**
     * A repeated type keeps the last count; a type absent from the array is not in the map, so get
     * returns null for it.
     */
    private static Map<String, Integer> passengers(JsonObject request) {
        Map<String, Integer> counts = new HashMap<>();
        for (JsonElement element : request.getAsJsonArray("passengers")) {
            JsonObject count = element.getAsJsonObject();
            counts.put(count.get("type").getAsString(), count.get("count").getAsInt());
        }
        return counts;
    }
}
