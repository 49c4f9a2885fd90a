/*
 * Drives the hotel search screens the way a user would: it opens the search screen as the admin,
 * picks a destination, picks the stay's dates and searches, then opens a hotel's details. It
 * reuses FlightSteps' list and date helpers and Flows' click and type. Each step waits up to 10000
 * ms for the next screen, or for the main screen to return, before it goes on.
 */
package testing;

import android.app.Activity;
import android.widget.ListView;

import com.drateno.activity.hotel.HotelDetailActivity;
import com.drateno.activity.hotel.HotelMainActivity;
import com.drateno.activity.hotel.HotelSearchResultActivity;
import com.drateno.activity.hotel.HotelsListActivity;

import java.time.LocalDate;

import apphost.Device;
import app.res2.ViewIds;

import static org.junit.Assert.assertTrue;

/**
 * What a user does on the hotel search screens.
 */
public final class HotelSteps {

    private HotelSteps() {
    }

    public static HotelMainActivity openHotelSearch(Device device) throws Exception {
        return Flows.openFromMenu(device, ViewIds.tv_search_hotel, ViewIds.ll_search_hotel, HotelMainActivity.class);
    }

    /**
     * Types into the destination search and picks a row of one of its sections.
     */
    public static void pickDestination(Device device, HotelMainActivity main, String typed, int sectionListId, int row) {
        // The caller passes the id of the section list, and the row index is counted within that
        // section.
        Flows.click(main, ViewIds.tv_where);
        assertTrue(device.runUntil(() -> device.top() instanceof HotelsListActivity, 10000));
        Flows.type(device.top(), ViewIds.inputSearch, typed);
        // Needs more rows in that section than the index before it clicks.
        assertTrue(device.runUntil(() -> FlightSteps.rows(device.top(), sectionListId) > row, 10000));
        FlightSteps.row(device.top(), sectionListId, row).performClick();
        assertTrue(device.runUntil(() -> device.top() == main, 10000));
    }

    /**
     * Picks the stay's dates and searches; returns the results once they show.
     */
    public static HotelSearchResultActivity search(Device device, HotelMainActivity main, LocalDate checkin, int nights) {
        // Check-out is check-in plus the number of nights; for example, 3 nights from day 10 gives
        // day 13.
        FlightSteps.pickDate(device, main.checkinText, checkin);
        FlightSteps.pickDate(device, main.checkoutText, checkin.plusDays(nights));
        Flows.click(main, ViewIds.btn_searchHotel);
        // Waits for the results screen with at least one visible row.
        assertTrue(device.runUntil(() -> device.top() instanceof HotelSearchResultActivity
                && FlightSteps.rows(device.top(), ViewIds.lv_hotelresult) > 0, 10000));
        return (HotelSearchResultActivity) device.top();
    }

    public static HotelDetailActivity openHotel(Device device, HotelSearchResultActivity results, int row) {
        FlightSteps.row(results, ViewIds.lv_hotelresult, row).performClick();
        // The details count as ready once the properties list has an adapter.
        assertTrue(device.runUntil(() -> device.top() instanceof HotelDetailActivity
                && ((ListView) device.top().findViewById(ViewIds.lv_hotelProperties)).getAdapter() != null, 10000));
        return (HotelDetailActivity) device.top();
    }
}
