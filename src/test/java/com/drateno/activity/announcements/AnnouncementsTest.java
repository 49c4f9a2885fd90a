/*
 * Logs in as admin and checks that three announcements are listed and the menu counter reads (3).
 * It then opens the second one and checks that the readCount preference becomes 2 and the counter
 * shows (2) after going back.
 */
package com.drateno.activity.announcements;

import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.drateno.activity.menu.MainMenuActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apphost.Device;
import app.res2.ViewIds;
import testing.Flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementsTest {

    @Rule
    public final Device device = new Device();

    @Test
    public void listCountsUnreadAndReadingOneMarksItRead() throws Exception {
        MainMenuActivity menu = Flows.logIn(device, Flows.ADMIN, Flows.ADMIN_PASSWORD);
        Flows.click(menu, ViewIds.ll_announcements);
        // The list exists only while AnnouncementsActivity is on top, and the adapter only after
        // loading, so both are awaited.
        assertTrue(device.runUntil(() -> list() != null && list().getAdapter() != null, 10000));
        assertEquals(3, list().getAdapter().getCount());
        device.top().onBackPressed();
        assertTrue(device.runUntil(() -> device.top() == menu, 10000));
        assertEquals("(3)", count(menu));

        Flows.click(menu, ViewIds.ll_announcements);
        assertTrue(device.runUntil(() -> list() != null && list().getAdapter() != null, 10000));
        // Builds the row for index 1 and clicks it, the same as tapping the second entry.
        list().getAdapter().getView(1, null, list()).performClick();
        // Waits for both the detail screen and readCount reaching 2, the value the menu counter
        // shows as (2) at the end.
        assertTrue(device.runUntil(() -> device.top() instanceof AnnouncementDetailActivity
                && PreferenceManager.getDefaultSharedPreferences(menu).getInt("readCount", 0) == 2, 10000));
        assertEquals("20.11.2026 - Your commission statement is ready",
                ((TextView) device.top().findViewById(ViewIds.txt_annDate)).getText().toString());

        device.top().onBackPressed();
        assertTrue(device.runUntil(() -> device.top() instanceof AnnouncementsActivity, 10000));
        device.top().onBackPressed();
        // The counter may update after the menu is back on top, so its text is polled instead of
        // asserted once.
        assertTrue(device.runUntil(() -> device.top() == menu && "(2)".equals(count(menu)), 10000));
    }

    private ListView list() {
        // Returns null while another screen is on top, so the polling conditions stay false
        // instead of throwing.
        return device.top() instanceof AnnouncementsActivity ? device.top().findViewById(ViewIds.lv_announcements) : null;
    }

    /**
     * The menu's unread counter text, in parentheses as in (3).
     */
    private static String count(MainMenuActivity menu) {
        return ((TextView) menu.findViewById(ViewIds.text_menu_announcementsnumber)).getText().toString();
    }
}
