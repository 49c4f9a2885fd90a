/*
 * Robolectric test that drives the finance screens from the main menu: the account summary, its
 * movement list with a date filter and detail dialog, and the card-payment tab with its reference
 * search. Each step acts on the activity currently on top of the device, then waits with runUntil
 * for the next screen or row count before asserting, so each check only reads a screen after the
 * action before it has taken effect. The second test runs with tablet landscape qualifiers, where
 * the reference field and show button are looked up on the finance activity itself.
 */
package com.drateno.activity.finance;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.List;

import apphost.Device;
import app.res2.ViewIds;
import testing.FlightSteps;
import testing.Flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FinanceTest {

    @Rule
    public final Device device = new Device();

    @Test
    public void theAccountsMovementsAreFilteredByDateNewestFirstAndCardPaymentsByReference() throws Exception {
        FinanceMainTabActivity finance = Flows.openFromMenu(device, ViewIds.tv_finance, ViewIds.ll_finance, FinanceMainTabActivity.class);
        // Waiting for the debit text to contain "999" shows the account summary has loaded before
        // its detail button is pressed.
        assertTrue(device.runUntil(() -> ((TextView) finance.findViewById(ViewIds.tv_debit)).getText().toString().contains("999"), 10000));
        Flows.click(finance, ViewIds.btn_accountDetail);
        assertTrue(device.runUntil(() -> device.top() instanceof AccountDetailListActivity, 10000));
        // The movement screen is kept so later waits can tell when the filter dialog has closed
        // and this screen is back on top.
        Activity movements = device.top();
        Flows.click(movements, ViewIds.btnFilter);
        assertTrue(device.runUntil(() -> device.top() instanceof DialogFinanceDateFilter, 10000));
        Flows.click(device.top(), ViewIds.et_startDate);
        // The filter window starts 90 days back; from then until now exactly three movements are
        // expected below.
        LocalDate start = LocalDate.now().minusDays(90);
        Flows.pickDate(start.getYear(), start.getMonthValue(), start.getDayOfMonth());
        Flows.click(device.top(), ViewIds.btn_show);
        // Both conditions are needed: the dialog must be gone and the list reloaded, so the rows
        // read below are the filtered ones.
        assertTrue(device.runUntil(() -> device.top() == movements && FlightSteps.rows(movements, ViewIds.lv_accountDetail) == 3, 10000));
        List<List<String>> rows = FlightSteps.texts(movements, ViewIds.lv_accountDetail);
        // Newest first means row 0 is the hotel booking and row 2, the last of three, is the bank
        // transfer.
        assertEquals("Hotel booking", rows.get(0).get(0));
        assertEquals("Bank transfer", rows.get(2).get(0));
        // Row 1 opens a detail dialog whose reference field holds AB12CD.
        FlightSteps.row(movements, ViewIds.lv_accountDetail, 1).performClick();
        assertTrue(device.runUntil(() -> device.top() instanceof DialogAccountDetailInfo, 10000));
        assertEquals("AB12CD", ((TextView) device.top().findViewById(ViewIds.tv_pnr)).getText().toString());
        // The dialog on top is finished before the movement screen, so the finance screen comes
        // back to the top.
        device.top().finish();
        movements.finish();
        assertTrue(device.runUntil(() -> device.top() == finance, 10000));

        ((TabLayout) finance.findViewById(ViewIds.tab_layout)).getTabAt(1).select();
        // Tab index 1 is the card-payment page; pageRows counts the list on the page now shown,
        // which must reach two rows.
        assertTrue(device.runUntil(() -> Flows.pageRows(finance, ViewIds.lv_transactions) == 2, 10000));
        ListView cards = Flows.currentPage(finance).findViewById(ViewIds.lv_transactions);
        cards.getAdapter().getView(0, null, cards).performClick();
        assertTrue(device.runUntil(() -> device.top() instanceof DialogVposTransactionDetailInfo, 10000));
        List<String> shown = new java.util.ArrayList<>();
        // collectTexts gathers every text under the dialog's decor view, so the reference passes
        // wherever it appears; the list is the failure message to show what was on screen.
        Device.collectTexts(device.top().getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("Q4M8ZT"));
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp-land")
    public void aTabletFindsACardPaymentByItsReferenceInline() throws Exception {
        FinanceMainTabActivity finance = Flows.openFromMenu(device, ViewIds.tv_finance, ViewIds.ll_finance, FinanceMainTabActivity.class);
        ((TabLayout) finance.findViewById(ViewIds.tab_layout)).getTabAt(1).select();
        assertTrue(device.runUntil(() -> Flows.pageRows(finance, ViewIds.lv_transactions) == 2, 10000));
        // Typing reference DEP-2001 and pressing show narrows the two card payments to one.
        Flows.type(finance, ViewIds.et_pnrNo, "DEP-2001");
        Flows.click(finance, ViewIds.btnShow);
        assertTrue(device.runUntil(() -> Flows.pageRows(finance, ViewIds.lv_transactions) == 1, 10000));
    }
}
