/*
 * Robolectric test that the device's position is sent to the nearby-airports endpoint at login,
 * that the nearest airport becomes the default departure, and that the airport search lists nearby
 * airports with distances and remembers a picked airport as a recent search.
 */
package com.drateno.activity.flight;

import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import apphost.Device;
import app.res2.ViewIds;
import app.session.AppState;
import testing.FlightSteps;
import testing.Flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AirportSearchActivityTest {

    @Rule
    public final Device device = new Device();

    @Test
    public void nearbyAirportsComeFromTheDevicesPositionAndPicksAreKept() throws Exception {
        // The position is set before logging in, because the airports request made during login is
        // read back below and its lat must equal this value.
        Device.setLocation(41.0082, 28.9784);
        com.drateno.activity.menu.MainMenuActivity menu = Flows.logIn(device, Flows.ADMIN, Flows.ADMIN_PASSWORD);
        assertTrue(device.runUntil(() -> AppState.getInstance().getAirports() != null, 10000));
        // Doubles are compared within 1e-6.
        assertEquals(41.0082, Device.service().lastBody("/rest/flight/airportsNearby/").get("lat").getAsDouble(), 1e-6);
        Flows.click(menu, ViewIds.tv_search_flight);
        assertTrue(device.runUntil(() -> device.top() instanceof FlightMainActivity, 10000));
        FlightMainActivity main = (FlightMainActivity) device.top();
        // SAW is the default departure and also the first nearby entry checked below.
        assertEquals("SAW", ((TextView) main.findViewById(ViewIds.tv_fromCode)).getText().toString());

        Flows.click(main, ViewIds.ll_arrivalAirport);
        assertTrue(device.runUntil(() -> device.top() instanceof AirportSearchActivity, 10000));
        List<List<String>> nearby = FlightSteps.texts(device.top(), ViewIds.lv_nearbyLocations);
        // Each nearby row gives its texts in order: name with code, city and country, then
        // distance.
        assertEquals(List.of("Sabiha Gokcen Airport  (SAW)", "Istanbul - Turkey", "(30 km)"), nearby.get(0));
        assertEquals("Istanbul Airport  (IST)", nearby.get(1).get(0));
        // Closing the search without a pick returns to the main screen unchanged.
        device.top().finish();
        assertTrue(device.runUntil(() -> device.top() == main, 10000));

        // Picking result 0 for "frank" puts Frankfurt first in recent searches; that list joins
        // name and code with one space, the nearby list with two.
        FlightSteps.pickAirport(device, main.findViewById(ViewIds.ll_arrivalAirport), "frank", 0);
        Flows.click(main, ViewIds.ll_arrivalAirport);
        assertTrue(device.runUntil(() -> device.top() instanceof AirportSearchActivity, 10000));
        assertEquals("Frankfurt Airport (FRA)", FlightSteps.texts(device.top(), ViewIds.lv_recentSearches).get(0).get(0));
    }
}
