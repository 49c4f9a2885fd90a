/*
 * Robolectric tests for the hotel search path: validation on the search form, then the results
 * list. On the list they cover sorting, showing commission, the recent-searches list, the filter
 * dialog with its reset and reapply, and the room dialog's capacity check on reopen. Each test
 * opens the search through HotelSteps, picks a destination from a named list and searches. The
 * helpers read the first hotel name, open the filter and apply a one-star change, and each waits
 * for the expected screen to reach the top of the Device stack.
 */
package com.drateno.activity.hotel;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

import apphost.Device;
import app.res2.StringRes;
import app.res2.ViewIds;
import testing.FlightSteps;
import testing.Flows;
import testing.HotelSteps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HotelSearchTest {

    @Rule
    public final Device device = new Device();

    /**
     * FlightSteps.texts returns one list of texts per row, so element 0 of row 0 is the first
     * row's name.
     */
    private static String firstName(HotelSearchResultActivity results) {
        return FlightSteps.texts(results, ViewIds.lv_hotelresult).get(0).get(0);
    }

    /**
     * Clicking the filter button starts a new filter screen; the helper waits for it to be on top
     * before returning it, so callers can click inside it at once.
     */
    private DialogHotelFilterScreen openFilter(HotelSearchResultActivity results) {
        Flows.click(results, ViewIds.btnFilter);
        assertTrue(device.runUntil(() -> device.top() instanceof DialogHotelFilterScreen, 10000));
        return (DialogHotelFilterScreen) device.top();
    }

    /**
     * Opens the filter, switches to the star section, toggles the checkbox of the first star row
     * and applies. It then waits until the results screen is back on top. With the Antalya search
     * this leaves 2 of the 3 hotels.
     */
    private void uncheckFirstStarAndApply(HotelSearchResultActivity results) {
        DialogHotelFilterScreen filter = openFilter(results);
        Flows.click(filter, ViewIds.btn_star);
        FlightSteps.row(filter, ViewIds.lv_filter_stars, 0).findViewById(ViewIds.checkBox).performClick();
        Flows.click(filter, ViewIds.btn_apply);
        assertTrue(device.runUntil(() -> device.top() == results, 10000));
    }

    @Test
    public void theFormRefusesAMissingPlaceAShortStayAndMissingChildAges() throws Exception {
        HotelMainActivity main = HotelSteps.openHotelSearch(device);
        // Checks run in this order: no destination, then a checkout date equal to the check-in
        // date, then a child added without ages. Each step fixes the previous error before
        // triggering the next one.
        Flows.click(main, ViewIds.btn_searchHotel);
        assertEquals(main.getString(StringRes.error_hotel_choose_hotel_or_place), Device.dialogMessage());
        Flows.pressInDialog(DialogInterface.BUTTON_POSITIVE);

        HotelSteps.pickDestination(device, main, "istan", ViewIds.lv_hotelsinCity, 0);
        LocalDate day = LocalDate.now().plusDays(15);
        FlightSteps.pickDate(device, main.checkinText, day);
        FlightSteps.pickDate(device, main.checkoutText, day);
        Flows.click(main, ViewIds.btn_searchHotel);
        assertEquals(main.getString(StringRes.error_hotel_choose_an_earlier_date_from_checkout_date), Device.dialogMessage());
        Flows.pressInDialog(DialogInterface.BUTTON_POSITIVE);

        FlightSteps.pickDate(device, main.checkoutText, day.plusDays(2));
        Flows.click(main, ViewIds.btn_childPlus);
        Flows.click(main, ViewIds.btn_searchHotel);
        assertEquals(main.getString(StringRes.error_hotel_enter_child_ages), Device.dialogMessage());
        // The missing-ages error keeps the search form on top, so no results screen was started.
        assertTrue(device.top() == main);
    }

    @Test
    public void resultsListRecommendedHotelsFirstAndSortAndShowCommission() throws Exception {
        HotelMainActivity main = HotelSteps.openHotelSearch(device);
        HotelSteps.pickDestination(device, main, "antal", ViewIds.lv_hotelsinCity, 0);
        HotelSearchResultActivity results = HotelSteps.search(device, main, LocalDate.now().plusDays(20), 3);
        // The header joins the place with its hotel count, and the phone layout has neither the
        // sorting view nor a check-in date view.
        assertEquals("Antalya (3 Hotel)", ((TextView) results.findViewById(ViewIds.tv_where)).getText().toString());
        assertNull(results.findViewById(ViewIds.vtv_sorting));
        assertNull(results.findViewById(ViewIds.tv_checkinDate));
        assertEquals("Lara Sun Resort", firstName(results));
        // Commission prices stay hidden in each row until the show-commission toggle is clicked.
        assertEquals(View.GONE, FlightSteps.row(results, ViewIds.lv_hotelresult, 0).findViewById(ViewIds.tv_comPrice).getVisibility());

        Flows.click(results, ViewIds.ll_showCom);
        assertEquals(View.VISIBLE, FlightSteps.row(results, ViewIds.lv_hotelresult, 0).findViewById(ViewIds.tv_comPrice).getVisibility());
        // Sort option 0 changes which hotel comes first, and option 3 brings back the recommended
        // one the list opened with.
        Flows.click(results, ViewIds.btnSort);
        Flows.chooseInDialog(0);
        assertEquals("Kemer Blue Bay", firstName(results));
        Flows.click(results, ViewIds.btnSort);
        Flows.chooseInDialog(3);
        assertEquals("Lara Sun Resort", firstName(results));
        Flows.click(results, ViewIds.btnSort);
        Flows.chooseInDialog(1);
        List<List<String>> rows = FlightSteps.texts(results, ViewIds.lv_hotelresult);
        // Option 1 orders rows by the leading number of their second text, highest first. For
        // example, texts "5 ..." and "3 ..." give 5 >= 3, so the first row must not be lower than
        // the third.
        assertTrue(Integer.parseInt(rows.get(0).get(1).split(" ")[0]) >= Integer.parseInt(rows.get(2).get(1).split(" ")[0]));

        // Opening a hotel records it as a recent search. After backing out twice, the hotels list
        // shows it at the top of its recent searches.
        HotelSteps.openHotel(device, results, 0);
        device.top().finish();
        assertTrue(device.runUntil(() -> device.top() == results, 10000));
        results.finish();
        assertTrue(device.runUntil(() -> device.top() == main, 10000));
        Flows.click(main, ViewIds.tv_where);
        assertTrue(device.runUntil(() -> device.top() instanceof HotelsListActivity, 10000));
        assertEquals("Lara Sun Resort", FlightSteps.texts(device.top(), ViewIds.lv_recentSearchesHotel).get(0).get(0));
    }

    @Test
    public void theFilterNarrowsTheListResetAndReapplyWorkAndANewSearchStartsUnfiltered() throws Exception {
        HotelMainActivity main = HotelSteps.openHotelSearch(device);
        HotelSteps.pickDestination(device, main, "antal", ViewIds.lv_hotelsinCity, 0);
        HotelSearchResultActivity results = HotelSteps.search(device, main, LocalDate.now().plusDays(20), 3);
        // Unchecking the first star row removes the recommended hotel and leaves two rows.
        uncheckFirstStarAndApply(results);
        assertEquals(2, FlightSteps.rows(results, ViewIds.lv_hotelresult));
        assertFalse(FlightSteps.texts(results, ViewIds.lv_hotelresult).toString().contains("Lara Sun Resort"));

        DialogHotelFilterScreen filter = openFilter(results);
        Flows.click(filter, ViewIds.btn_reset);
        // Reset replaces the filter screen with a new instance, so the wait also requires that the
        // top screen is no longer the old one.
        assertTrue(device.runUntil(() -> device.top() instanceof DialogHotelFilterScreen && device.top() != filter, 10000));
        DialogHotelFilterScreen again = (DialogHotelFilterScreen) device.top();
        Flows.click(again, ViewIds.btn_star);
        // The third star row combined with free cancellation again leaves two rows, without the
        // pine village hotel.
        FlightSteps.row(again, ViewIds.lv_filter_stars, 2).findViewById(ViewIds.checkBox).performClick();
        ((SwitchCompat) again.findViewById(ViewIds.switch_freeCancelation)).setChecked(true);
        Flows.click(again, ViewIds.btn_apply);
        assertTrue(device.runUntil(() -> device.top() == results, 10000));
        assertEquals(2, FlightSteps.rows(results, ViewIds.lv_hotelresult));
        assertFalse(FlightSteps.texts(results, ViewIds.lv_hotelresult).toString().contains("Kemer Pine Village"));

        // The map screen opens from the results and returns to them when finished.
        Flows.click(results, ViewIds.btnMap);
        assertTrue(device.runUntil(() -> device.top() instanceof HotelMultipleMarkersMapActivity, 10000));
        device.top().finish();
        assertTrue(device.runUntil(() -> device.top() == results, 10000));
        results.finish();
        assertTrue(device.runUntil(() -> device.top() == main, 10000));
        // A new search starts with an unchecked free-cancellation switch, so the earlier filter
        // does not carry over. With search text "lara" applied, all 3 rows remain listed.
        HotelSearchResultActivity next = HotelSteps.search(device, main, LocalDate.now().plusDays(40), 2);
        assertFalse(((SwitchCompat) openFilter(next).findViewById(ViewIds.switch_freeCancelation)).isChecked());
        Flows.type(device.top(), ViewIds.et_searchText, "lara");
        Flows.click(device.top(), ViewIds.btn_apply);
        assertTrue(device.runUntil(() -> device.top() == next, 10000));
        assertEquals(3, FlightSteps.rows(next, ViewIds.lv_hotelresult));
    }

    @Test
    public void reopenedRoomsCountTheCapacityOfTheRoomsChosen() throws Exception {
        HotelMainActivity main = HotelSteps.openHotelSearch(device);
        HotelSteps.pickDestination(device, main, "lara sun", ViewIds.lv_hotelsName, 0);
        Flows.click(main, ViewIds.btn_childPlus);
        Flows.type(main, ViewIds.et_childAges, "7");
        HotelDetailActivity detail = HotelSteps.openHotel(device, HotelSteps.search(device, main, LocalDate.now().plusDays(20), 2), 0);
        // Half board's rooms are rows 1 to 5: double, family, triple, single, double non-refundable.
        for (int[] swap : new int[][]{{5, 2}, {2, 1}}) {
            // The room dialog is opened again for each swap, so the second pass starts from the
            // counts that the first pass saved.
            detail.headerView.findViewById(ViewIds.ll_selectRooms).performClick();
            assertTrue(device.runUntil(() -> device.top() instanceof DialogHotelRooms, 10000));
            RecyclerView list = device.top().findViewById(ViewIds.recyclerView_rooms);
            FlightSteps.press(list, swap[0], ViewIds.ll_minus);
            FlightSteps.press(list, swap[1], ViewIds.ll_plus);
            Flows.click(device.top(), ViewIds.btn_close);
            // Waiting for the detail screen to return shows that closing was accepted with two
            // adults and a seven-year-old child.
            assertTrue(device.runUntil(() -> device.top() == detail, 10000));
        }
        assertEquals("Double room", ((TextView) detail.headerView.findViewById(ViewIds.tv_roomName)).getText().toString());
    }
}
