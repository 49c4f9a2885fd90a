/*
 * Exercises the reports screen opened from the main menu. On a phone, a separate filter screen
 * narrows the sales list by status, rows open their own detail dialogs, a second tab lists
 * commissions, and recreating the activity with an OK filter result reloads the restored report.
 * On a tablet there is no filter button, because the filter controls sit inside the tab page. The
 * helpers always read the list on the current tab page through Flows, so each count follows
 * whichever tab is selected. The lists load asynchronously, so counts are polled with runUntil.
 */
package com.drateno.activity.reports;

import android.app.Activity;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import apphost.Device;
import app.res2.ViewIds;
import testing.Flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    @Rule
    public final Device device = new Device();

    /**
     * Returns null while no page is current, so a caller polling during a tab switch gets null
     * instead of a null-pointer failure.
     */
    private static ListView report(ReportsMainTabActivity reports) {
        return Flows.currentPage(reports) == null ? null : Flows.currentPage(reports).findViewById(ViewIds.lv_reports);
    }

    /**
     * Row count of the report list on the current page, as Flows.pageRows computes it.
     */
    private static int count(ReportsMainTabActivity reports) {
        return Flows.pageRows(reports, ViewIds.lv_reports);
    }

    /**
     * Inflates the given row through the adapter and gathers every text in it. Unlike report, it
     * expects the list to exist.
     */
    private static List<String> texts(ReportsMainTabActivity reports, int row) {
        ListView list = report(reports);
        List<String> texts = new ArrayList<>();
        Device.collectTexts(list.getAdapter().getView(row, null, list), texts);
        return texts;
    }

    @Test
    public void salesAreListedByAgencyAndFilteredByStatusAndEachReportHasItsDetail() throws Exception {
        ReportsMainTabActivity reports = Flows.openFromMenu(device, ViewIds.tv_reports, ViewIds.ll_reports, ReportsMainTabActivity.class);
        // Five rows load unfiltered, and the first text of the first row is the agency name.
        assertTrue(device.runUntil(() -> count(reports) == 5, 10000));
        assertEquals("Blue Harbour Travel", texts(reports, 0).get(0));

        Flows.click(reports, ViewIds.btn_filter);
        assertTrue(device.runUntil(() -> device.top() instanceof DialogReportFilterScreen, 10000));
        ((Spinner) device.top().findViewById(ViewIds.spinner_status)).setSelection(2);
        ShadowLooper.idleMainLooper();
        Flows.click(device.top(), ViewIds.btn_show);
        // The wait requires reports back on top as well as a count of 2, so it counts the filtered
        // list only after the filter screen has closed.
        assertTrue(device.runUntil(() -> device.top() == reports && count(reports) == 2, 10000));
        ListView sales = report(reports);
        // performClick on the inflated row view fires that row's own listener, which opens the
        // detail dialog for the second sale.
        sales.getAdapter().getView(1, null, sales).performClick();
        assertTrue(device.runUntil(() -> device.top() instanceof DialogSaleReportDetail, 10000));
        List<String> detail = new ArrayList<>();
        Device.collectTexts(device.top().getWindow().getDecorView(), detail);
        assertTrue(detail.toString(), detail.contains("IST-ESB"));
        device.top().finish();

        ((TabLayout) reports.findViewById(ViewIds.tab_layout)).getTabAt(1).select();
        assertTrue(device.runUntil(() -> device.top() == reports && count(reports) == 2, 10000));
        ListView commissions = report(reports);
        commissions.getAdapter().getView(0, null, commissions).performClick();
        assertTrue(device.runUntil(() -> device.top() instanceof DialogCommissionReportDetail, 10000));
        List<String> commission = new ArrayList<>();
        Device.collectTexts(device.top().getWindow().getDecorView(), commission);
        assertTrue(commission.toString(), commission.contains("3KW9L5") && commission.contains("1.5"));
        device.top().finish();
        // Waiting for reports to return to the top keeps the closing detail dialog out of the
        // recreate step that follows.
        assertTrue(device.runUntil(() -> device.top() == reports, 10000));

        // Recreated while the filter screen is open, the screen reloads the report it restored
        // when the filter returns OK.
        ReportsMainTabActivity recreated = Flows.recreateWithResult(reports, 1, Activity.RESULT_OK);
        // The recreated instance is polled on its own, since the old reports reference no longer
        // backs the screen.
        assertTrue(device.runUntil(() -> count(recreated) == 2, 10000));
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp-land")
    public void aTabletFiltersTheEndorsementReportInline() throws Exception {
        ReportsMainTabActivity reports = Flows.openFromMenu(device, ViewIds.tv_reports, ViewIds.ll_reports, ReportsMainTabActivity.class);
        // The tablet layout has no filter button because filtering happens on the page itself.
        assertNull(reports.findViewById(ViewIds.btn_filter));
        ((TabLayout) reports.findViewById(ViewIds.tab_layout)).getTabAt(2).select();
        // Tab index 2 is the endorsement report, which starts with two rows.
        assertTrue(device.runUntil(() -> count(reports) == 2, 10000));
        android.view.View page = Flows.currentPage(reports);
        ((Spinner) page.findViewById(ViewIds.spinner_status)).setSelection(1);
        // Idling the looper delivers the spinner selection before Show reads it.
        ShadowLooper.idleMainLooper();
        page.findViewById(ViewIds.btn_show).performClick();
        // The inline filter leaves one row, and that row's texts must include the expected
        // reference.
        assertTrue(device.runUntil(() -> count(reports) == 1, 10000));
        assertTrue(texts(reports, 0).toString(), texts(reports, 0).contains("7TJC7B"));
    }
}
