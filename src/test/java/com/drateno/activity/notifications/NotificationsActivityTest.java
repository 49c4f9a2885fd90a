/*
 * Robolectric test for the notifications screen: it opens from the menu, lists the agency's three
 * notifications, ignores a click on a row without an order link, and takes a click on the hotel
 * order row to the orders screen's third tab. Rows are built straight from the adapter and
 * clicked.
 */
package com.drateno.activity.notifications;

import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.drateno.activity.orders.OrdersMainTabActivity;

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
public class NotificationsActivityTest {

    @Rule
    public final Device device = new Device();

    @Test
    public void listsTheAgencysNotificationsAndOpensTheOrdersTab() throws Exception {
        Flows.click(Flows.logIn(device, Flows.ADMIN, Flows.ADMIN_PASSWORD), ViewIds.tv_notifications);
        // The wait includes the adapter because the list is filled only after the screen has
        // loaded its data.
        assertTrue(device.runUntil(() -> device.top() instanceof NotificationsActivity
                && ((ListView) device.top().findViewById(ViewIds.lv_notifications)).getAdapter() != null, 10000));
        ListView list = device.top().findViewById(ViewIds.lv_notifications);
        assertEquals(3, list.getAdapter().getCount());
        TextView hotelRow = list.getAdapter().getView(1, null, list).findViewById(ViewIds.tv_notificationsDescription);
        assertEquals("Hotel order 6001 is confirmed.", hotelRow.getText().toString());

        // After 100 more steps of the Device, the third row's click has left the notifications
        // screen on top.
        list.getAdapter().getView(2, null, list).performClick();
        device.run(100);
        assertTrue(device.top() instanceof NotificationsActivity);

        list.getAdapter().getView(1, null, list).performClick();
        assertTrue(device.runUntil(() -> device.top() instanceof OrdersMainTabActivity, 10000));
        // The hotel order row selects the pager's page with index 2.
        assertEquals(2, ((ViewPager) device.top().findViewById(ViewIds.pager)).getCurrentItem());
    }
}
