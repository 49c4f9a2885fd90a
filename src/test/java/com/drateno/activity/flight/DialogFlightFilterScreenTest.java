/*
 * Robolectric test of the flight filter dialog on a one-way Istanbul to Frankfurt search with
 * three results: choosing one airline leaves one flight, and reset followed by a takeoff range
 * leaves two. openFilter presses the filter button and waits for a dialog that is not finishing,
 * so a dialog still closing from an earlier step is not returned.
 */
package com.drateno.activity.flight;

import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import apphost.Device;
import app.res2.ViewIds;
import testing.FlightSteps;
import testing.Flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DialogFlightFilterScreenTest {

    @Rule
    public final Device device = new Device();

    @Test
    public void airlineAndTakeoffFiltersNarrowTheListAndResetWidensIt() throws Exception {
        // A null return date makes this a one-way search ten days out.
        FlightSearchResultActivity results = FlightSteps.search(device, FlightSteps.openFlightSearch(device),
                "ista", 0, "frank", 0, LocalDate.now().plusDays(10), null);
        assertEquals(3, FlightSteps.rows(results, ViewIds.lv_searchResult));

        DialogFlightFilterScreen filter = openFilter(results);
        ListView airlines = filter.findViewById(ViewIds.lv_airlines);
        // rowWith finds the index of the row showing Turkish Airlines; that index is passed as
        // both position and id to the item click.
        int turkish = FlightSteps.rowWith(filter, ViewIds.lv_airlines, "Turkish Airlines");
        airlines.performItemClick(airlines.getAdapter().getView(turkish, null, airlines), turkish, turkish);
        Flows.click(filter, ViewIds.btn_apply);
        assertTrue(device.runUntil(() -> device.top() == results && FlightSteps.rows(results, ViewIds.lv_searchResult) == 1, 10000));
        // The one remaining flight departs from SAW.
        assertTrue(FlightSteps.texts(results, ViewIds.lv_searchResult).get(0).contains("SAW"));

        Flows.click(openFilter(results), ViewIds.btn_reset);
        // Reset brings up a new dialog instance, so the wait excludes the first dialog object by
        // identity.
        assertTrue(device.runUntil(() -> device.top() instanceof DialogFlightFilterScreen && device.top() != filter, 10000));
        DialogFlightFilterScreen again = (DialogFlightFilterScreen) device.top();
        // A takeoff range of 0 to 600 excludes the 15:30 departure, leaving two of the three
        // flights.
        DialogFlightFilterScreen.applyTakeoffTimeRange(again, 0, 600);
        Flows.click(again, ViewIds.btn_apply);
        assertTrue(device.runUntil(() -> device.top() == results && FlightSteps.rows(results, ViewIds.lv_searchResult) == 2, 10000));
        assertTrue(FlightSteps.texts(results, ViewIds.lv_searchResult).stream().noneMatch(row -> row.contains("15:30")));
    }

    private DialogFlightFilterScreen openFilter(FlightSearchResultActivity results) {
        Flows.click(results, ViewIds.btnFilter);
        // isFinishing rules out a dialog that is on top only while it closes.
        assertTrue(device.runUntil(() -> device.top() instanceof DialogFlightFilterScreen && !device.top().isFinishing(), 10000));
        return (DialogFlightFilterScreen) device.top();
    }
}
