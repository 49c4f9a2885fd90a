/*
 * Drives the flight search screens the way a user would, and holds the list helpers that the other
 * step classes reuse. Each picker step records the screen on top, clicks a field, waits up to
 * 10000 ms for the picker, acts in it, and then waits for the recorded screen to come back. search
 * chains these steps: the two airports, the departure date, an optional return date, then the
 * search button, and returns once results show. rows, row and texts read a ListView through its
 * adapter. item, tap and press lay out a RecyclerView so that a view holder exists for the
 * requested position.
 */
package testing;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.drateno.activity.calendar.CalendarActivity;
import com.drateno.activity.flight.AirportSearchActivity;
import com.drateno.activity.flight.DialogFlightPassengersSelect;
import com.drateno.activity.flight.FlightMainActivity;
import com.drateno.activity.flight.FlightSearchResultActivity;

import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import apphost.Device;
import app.res2.ViewIds;

import static org.junit.Assert.assertTrue;

/**
 * What a user does on the flight search screens.
 */
public final class FlightSteps {

    private FlightSteps() {
    }

    /**
     * Logs in as the admin and opens the screen from its phone or tablet menu button.
     */
    public static FlightMainActivity openFlightSearch(Device device) throws Exception {
        return Flows.openFromMenu(device, ViewIds.tv_search_flight, ViewIds.ll_search_flight, FlightMainActivity.class);
    }

    /**
     * Opens the airport picker from the field, types and picks the row at the position.
     */
    public static void pickAirport(Device device, View field, String typed, int row) {
        // Keeping the caller lets the last wait confirm that the picker closed and control
        // returned.
        Activity caller = device.top();
        field.performClick();
        assertTrue(device.runUntil(() -> device.top() instanceof AirportSearchActivity, 10000));
        Flows.type(device.top(), ViewIds.et_search_box, typed);
        // Needs more rows than the index, so row 0 needs at least one; rows counts 0 while the
        // list is hidden.
        assertTrue(device.runUntil(() -> rows(device.top(), ViewIds.lv_search_airport) > row, 10000));
        // Clicks a fresh view that the adapter builds for that position, not a child already on
        // screen.
        row(device.top(), ViewIds.lv_search_airport, row).performClick();
        assertTrue(device.runUntil(() -> device.top() == caller, 10000));
    }

    public static void pickDate(Device device, View field, LocalDate day) {
        Activity caller = device.top();
        field.performClick();
        assertTrue(device.runUntil(() -> device.top() instanceof CalendarActivity, 10000));
        Flows.pickDay(device.top(), day);
        assertTrue(device.runUntil(() -> device.top() == caller, 10000));
    }

    /**
     * Sets the counts in the passenger dialog (adults, children, infants) and presses OK.
     */
    public static void choosePassengers(Device device, int adults, int children, int infants) {
        assertTrue(device.runUntil(() -> device.top() instanceof DialogFlightPassengersSelect, 10000));
        RecyclerView rows = device.top().findViewById(ViewIds.recyclerView_passengersList);
        // Index 0 is adults, 1 is children and 2 is infants, matching the order of the dialog's
        // rows.
        int[] wanted = {adults, children, infants};
        for (int type = 0; type < 3; type++) {
            int now = Integer.parseInt(((android.widget.TextView) item(rows, type).findViewById(ViewIds.tv_count)).getText().toString());
            // Both loops share now, so at most one of them runs for each type; for example, a
            // count of 1 with 3 wanted gives two plus presses.
            for (; now < wanted[type]; now++) {
                press(rows, type, ViewIds.tv_plus);
            }
            for (; now > wanted[type]; now--) {
                press(rows, type, ViewIds.tv_minus);
            }
        }
        Flows.click(device.top(), ViewIds.btnOk);
    }

    /**
     * The position of the first row of a list that shows the text.
     */
    public static int rowWith(Activity screen, int listId, String text) {
        // Returns the first row that has a text exactly equal to the given one; if none does, the
        // error lists every row's texts.
        List<List<String>> rows = texts(screen, listId);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + text + " in " + rows);
    }

    /**
     * A row of a recycler list, laid out.
     */
    public static View item(RecyclerView rows, int position) {
        // Idles the looper first so pending adapter updates land, then measures and lays out in a
        // fixed 1000 by 2000 box; a position outside the rows laid out there has no holder.
        ShadowLooper.idleMainLooper();
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Taps a row of a recycler list, as a finger would.
     */
    public static void tap(RecyclerView rows, int position) {
        View row = item(rows, position);
        // Centre of the row in the list's coordinates; for example, left 0 and width 1000 give x
        // 500.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        // A down event and then an up event 50 ms later at the same point, so the list handles it
        // as a tap rather than a drag.
        rows.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Presses a button of a row of a list of rows with plus and minus buttons.
     */
    public static void press(RecyclerView rows, int position, int button) {
        // Each press lays out the list again, so the holder reflects the count left by the
        // previous press.
        item(rows, position).findViewById(button).performClick();
    }

    /**
     * Picks airports and dates, searches and waits for the results screen.
     */
    public static FlightSearchResultActivity search(Device device, FlightMainActivity main, String from, int fromRow,
                                                    String to, int toRow, LocalDate departure, LocalDate back) {
        pickAirport(device, main.findViewById(ViewIds.ll_departureAirport), from, fromRow);
        pickAirport(device, main.findViewById(ViewIds.ll_arrivalAirport), to, toRow);
        pickDate(device, main.findViewById(ViewIds.ll_departureDateView), departure);
        // A null return date makes the search one-way.
        if (back != null) {
            pickDate(device, main.findViewById(ViewIds.ll_returnDateView), back);
        }
        Flows.click(main, ViewIds.btn_searchFlight);
        // Passes only when the results screen is on top and shows at least one row.
        assertTrue(device.runUntil(() -> device.top() instanceof FlightSearchResultActivity && rows(device.top(), ViewIds.lv_searchResult) > 0, 10000));
        return (FlightSearchResultActivity) device.top();
    }

    public static int rows(Activity screen, int listId) {
        ListView list = screen.findViewById(listId);
        // Counts 0 when the list is missing, has no adapter, or is not shown, so waits can poll
        // before the screen is ready.
        return list == null || list.getAdapter() == null || !list.isShown() ? 0 : list.getAdapter().getCount();
    }

    public static View row(Activity screen, int listId, int position) {
        ListView list = screen.findViewById(listId);
        // A null convertView makes the adapter inflate a new row view on every call.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * The texts of each row of a list.
     */
    public static List<List<String>> texts(Activity screen, int listId) {
        List<List<String>> rows = new ArrayList<>();
        // Each row's texts are collected from a freshly built view for that position.
        for (int i = 0; i < rows(screen, listId); i++) {
            List<String> texts = new ArrayList<>();
            Device.collectTexts(row(screen, listId, i), texts);
            rows.add(texts);
        }
        return rows;
    }
}
