/*
 * Robolectric tests of the flight search form: its refusal messages in the order fields are
 * checked, passenger count limits and the counts sent, and a multi-city search grown to ten rows,
 * trimmed to three legs and booked through to the success screen. assertRefused presses search,
 * expects one error dialog and dismisses it so the next check starts without a dialog; cell
 * scrolls the multi-city list to a row and returns one of its cells.
 */
package com.drateno.activity.flight;

import android.widget.ListView;
import android.widget.TextView;

import com.drateno.activity.payment.PassengersPaymentBaseActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import apphost.Device;
import app.res2.StringRes;
import app.res2.ViewIds;
import testing.FlightSteps;
import testing.Flows;
import testing.PaymentSteps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FlightSearchTest {

    @Rule
    public final Device device = new Device();
    /**
     * Fixed once per test so every date offset below counts from the same day.
     */
    private final LocalDate today = LocalDate.now();

    @Test
    public void formChecksItsFieldsThenSearches() throws Exception {
        FlightMainActivity main = FlightSteps.openFlightSearch(device);
        // Each refusal shows only once the fields checked before it are valid: departure, arrival,
        // different airports, date order, then no past date.
        assertRefused(main, StringRes.error_flight_choose_departure_airport);
        FlightSteps.pickAirport(device, main.findViewById(ViewIds.ll_departureAirport), "ista", 1);
        assertRefused(main, StringRes.error_flight_choose_arrival_airport);
        FlightSteps.pickAirport(device, main.findViewById(ViewIds.ll_arrivalAirport), "ista", 1);
        assertRefused(main, StringRes.error_flight_same_airport);
        FlightSteps.pickAirport(device, main.findViewById(ViewIds.ll_arrivalAirport), "frank", 0);
        // Return at day 5 is set before departure at day 10, so the return is before the
        // departure.
        FlightSteps.pickDate(device, main.findViewById(ViewIds.ll_returnDateView), today.plusDays(5));
        FlightSteps.pickDate(device, main.findViewById(ViewIds.ll_departureDateView), today.plusDays(10));
        assertRefused(main, StringRes.error_return_date_should_be_after_departure_date);
        String departure = main.departureDate;
        // The departure field is set directly to yesterday in dd/MM/yyyy form; the saved value is
        // put back so the search below uses day 10.
        main.departureDate = today.minusDays(1).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        assertRefused(main, StringRes.error_from_date_should_not_before_today);
        main.departureDate = departure;
        // Return at day 17 is a week after departure and passes the checks.
        FlightSteps.pickDate(device, main.findViewById(ViewIds.ll_returnDateView), today.plusDays(17));

        Flows.click(main, ViewIds.btn_searchFlight);
        assertTrue(device.runUntil(() -> FlightSteps.rows(device.top(), ViewIds.lv_searchResult) > 0, 10000));
        // The search request carries both airport codes, ISO dates and one adult by default.
        JsonObject sent = Device.service().lastBody("/rest/flight/search/");
        assertEquals("IST", sent.get("fromAirport").getAsString());
        assertEquals("FRA", sent.get("toAirport").getAsString());
        assertEquals(today.plusDays(10).toString(), sent.get("fromDate").getAsString());
        assertEquals(today.plusDays(17).toString(), sent.get("returnDate").getAsString());
        assertEquals(1, sent.get("adult").getAsInt());
    }

    @Test
    public void passengerCountsKeepTheirLimits() throws Exception {
        FlightMainActivity main = FlightSteps.openFlightSearch(device);
        Flows.click(main, ViewIds.ll_passengersInfo);
        // Nine adults and one child draw the count-limit error; the passenger screen stays open,
        // so it is finished by hand.
        FlightSteps.choosePassengers(device, 9, 1, 0);
        assertEquals(main.getString(StringRes.error_flight_passenger_count_limit), Device.dialogMessage());
        device.top().finish();
        assertTrue(device.runUntil(() -> device.top() == main, 10000));
        Flows.click(main, ViewIds.ll_passengersInfo);
        // One adult with two infants draws the infant-count error.
        FlightSteps.choosePassengers(device, 1, 0, 2);
        assertEquals(main.getString(StringRes.error_flight_infant_count), Device.dialogMessage());
        device.top().finish();
        assertTrue(device.runUntil(() -> device.top() == main, 10000));
        Flows.click(main, ViewIds.ll_passengersInfo);
        // Two adults, one child and one infant are accepted and summarised on the form, then sent
        // as separate counts.
        FlightSteps.choosePassengers(device, 2, 1, 1);
        assertTrue(device.runUntil(() -> device.top() == main, 10000));
        assertEquals("2 Adult, 1 Child, 1 Infant", ((TextView) main.findViewById(ViewIds.tv_passengersInfo)).getText().toString());

        FlightSteps.search(device, main, "ista", 1, "frank", 0, today.plusDays(10), null);
        JsonObject sent = Device.service().lastBody("/rest/flight/search/");
        assertEquals(2, sent.get("adult").getAsInt());
        assertEquals(1, sent.get("child").getAsInt());
        assertEquals(1, sent.get("infant").getAsInt());
    }

    @Test
    public void multiCityHasTwoToTenFlightsAndBooksOneOnEachLeg() throws Exception {
        FlightMainActivity main = FlightSteps.openFlightSearch(device);
        Flows.click(main, ViewIds.tv_multipleLine);
        ListView rows = main.findViewById(ViewIds.lv_multipleDestinations);
        // Nine presses of add leave ten rows, the upper bound in the test name.
        for (int i = 0; i < 9; i++) {
            Flows.click(main, ViewIds.btn_addFlight);
        }
        assertEquals(10, rows.getAdapter().getCount());

        // Pressing column 3, the delete cell, of row 2 seven times removes a row each time, taking
        // ten rows to three; the loop variable only counts.
        for (int i = 9; i >= 3; i--) {
            cell(rows, 2, 3).performClick();
        }
        assertEquals(3, rows.getAdapter().getCount());

        String[][] legs = {{"ista", "anta"}, {"anta", "frank"}, {"frank", "muni"}};
        // Result index to pick in the airport search for each leg's departure and arrival.
        int[][] picks = {{1, 0}, {0, 0}, {0, 0}};
        // The second leg's direct flight (AYT-FRA) flies on Mondays, Thursdays and Saturdays.
        LocalDate first = today.plusDays(10);
        // Day-of-week values 1, 4 and 6 are Monday, Thursday and Saturday; the second leg flies
        // two days after the first, so if first plus two is a Tuesday the start moves two days
        // until it is a Thursday.
        while (!java.util.List.of(1, 4, 6).contains(first.plusDays(2).getDayOfWeek().getValue())) {
            first = first.plusDays(1);
        }
        for (int i = 0; i < 3; i++) {
            FlightSteps.pickAirport(device, cell(rows, i, 0), legs[i][0], picks[i][0]);
            FlightSteps.pickAirport(device, cell(rows, i, 1), legs[i][1], picks[i][1]);
            // Leg dates are two days apart: first, first plus 2, first plus 4.
            FlightSteps.pickDate(device, cell(rows, i, 2), first.plusDays(2 * i));
        }
        Flows.click(main, ViewIds.btn_searchFlight);
        assertTrue(device.runUntil(() -> FlightSteps.rows(device.top(), ViewIds.lv_searchResult) > 0, 10000));
        FlightSearchResultActivity results = (FlightSearchResultActivity) device.top();
        // One multi-way request carries all three legs as hops.
        assertEquals(3, Device.service().lastBody("/rest/flight/searchMultiway/").getAsJsonArray("hops").size());
        assertEquals("1. Flight", ((TextView) results.findViewById(ViewIds.tv_departureTitle)).getText().toString());
        // Taking the top flight of each leg moves the title to the next leg; the wait needs both
        // the title and new rows.
        for (String leg : new String[]{"2", "3"}) {
            FlightSteps.row(results, ViewIds.lv_searchResult, 0).performClick();
            assertTrue(device.runUntil(() -> (leg + ". Flight").equals(((TextView) results.findViewById(ViewIds.tv_departureTitle)).getText().toString())
                    && FlightSteps.rows(results, ViewIds.lv_searchResult) > 0, 10000));
        }
        assertTrue(FlightSteps.texts(results, ViewIds.lv_searchResult).get(0).contains("MUC"));
        // Chooses the first priced option, fills one passenger and passport, then buys.
        PassengersPaymentBaseActivity checkout = PaymentSteps.chooseFirst(device, results);
        PaymentSteps.fillPassenger(checkout, 0, "Jonas", "Weber", LocalDate.of(1979, 11, 3));
        PaymentSteps.fillPassport(device, checkout, 0, "C01X00T47", today.plusYears(5), "germ");
        Flows.click(checkout, ViewIds.btn_buy);
        assertTrue(device.runUntil(() -> device.top() instanceof FlightSuccessActivity, 10000));
        // Every departure row is laid out first, since getChildCount only counts rows the list has
        // built; three rows mean one per leg.
        assertTrue(PaymentSteps.laysOutEveryRow(device, device.top(), ViewIds.lv_departure));
        assertEquals(3, ((ListView) device.top().findViewById(ViewIds.lv_departure)).getChildCount());
    }

    /**
     * A cell of a multi-city row as the list shows it: departure, arrival, date, delete.
     */
    private android.view.View cell(ListView rows, int row, int column) {
        // Scrolling to the row and letting the device run gives the list time to lay it out; the
        // child index is the row minus the first visible position.
        rows.setSelection(row);
        device.run(50);
        return ((android.view.ViewGroup) rows.getChildAt(row - rows.getFirstVisiblePosition())).getChildAt(column);
    }

    private void assertRefused(FlightMainActivity main, int message) {
        Flows.click(main, ViewIds.btn_searchFlight);
        assertEquals(main.getString(message), Device.dialogMessage());
        Device.dialog().dismiss();
    }
}
