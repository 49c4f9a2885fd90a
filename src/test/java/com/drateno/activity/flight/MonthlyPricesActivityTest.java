/*
 * Robolectric test of the monthly price chart opened from a one-way search: it asks for minimum
 * prices from the search's departure date, highlights that day's bar, and a tapped bar plus search
 * runs the result search again for the tapped day. Bars are indexed by days from the chart's first
 * shown day, which tap uses to find and touch one.
 */
package com.drateno.activity.flight;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.drateno.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.MPPointF;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import apphost.Device;
import app.res2.ViewIds;
import testing.FlightSteps;
import testing.Flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MonthlyPricesActivityTest {

    @Rule
    public final Device device = new Device();

    @Test
    public void aTappedDayIsSearchedAgain() throws Exception {
        LocalDate today = LocalDate.now();
        LocalDate departure = today.plusDays(10);
        // The tapped day is the day before departure, or the day after when departure is the 1st,
        // so it stays in the same month.
        LocalDate tapped = departure.getDayOfMonth() > 1 ? departure.minusDays(1) : departure.plusDays(1);
        FlightSearchResultActivity results = FlightSteps.search(device, FlightSteps.openFlightSearch(device),
                "ista", 1, "frank", 0, departure, null);
        Flows.click(results, ViewIds.btnMonthlyCalendar);
        assertTrue(device.runUntil(() -> device.top() instanceof MonthlyPricesActivity
                && ((BarChart) device.top().findViewById(R.id.barChartDeparturePrices)).getData() != null, 10000));
        MonthlyPricesActivity monthly = (MonthlyPricesActivity) device.top();
        assertEquals(departure.toString(), Device.service().lastBody("/rest/flight/minPrice/").get("fromDate").getAsString());

        // The chart starts at the 1st of the departure month, or at today if that 1st is already
        // past; e.g. today the 20th and departure the 30th give first the 20th and a highlight at
        // x 10.
        LocalDate first = departure.withDayOfMonth(1).isBefore(today) ? today : departure.withDayOfMonth(1);
        BarChart chart = monthly.findViewById(R.id.barChartDeparturePrices);
        // The highlighted bar's x, rounded, is departure's day offset from the first day.
        assertEquals(ChronoUnit.DAYS.between(first, departure), Math.round(chart.getHighlight().getX()));
        tap(chart, ChronoUnit.DAYS.between(first, tapped));
        Flows.click(monthly, R.id.btn_search);
        // The search is done when the results are back on top with no dialog open.
        assertTrue(device.runUntil(() -> device.top() == results && Device.dialog() == null, 10000));
        assertEquals(tapped.toString(), Device.service().lastBody("/rest/flight/search/").get("fromDate").getAsString());
    }

    /**
     * Lets the chart settle, takes the bar at that x, scrolls it into view and gets its pixel
     * position, then sends a down and an up 50 ms apart two pixels below that point.
     */
    private void tap(BarChart chart, long index) {
        device.run(100);
        BarEntry entry = chart.getData().getEntryForX(index, new int[1]);
        chart.moveViewToX(index);
        MPPointF point = chart.getPosition(entry, YAxis.AxisDependency.LEFT);
        long now = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y + 2, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point.x, point.y + 2, 0));
    }
}
