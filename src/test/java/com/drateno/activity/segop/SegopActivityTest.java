/*
 * Logs in as the admin, opens the segop list, accepts the first entry and refuses the second, each
 * after a confirmation dialog. The test checks that each decision is stored in the stub service
 * under the entry's id and that the entry leaves the list. When the list becomes empty, the
 * activity finishes and shows a not-found toast.
 */
package com.drateno.activity.segop;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apphost.Device;
import app.res2.StringRes;
import app.res2.ViewIds;
import testing.Flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SegopActivityTest {

    @Rule
    public final Device device = new Device();

    @Test
    public void acceptAndRefuseLeaveTheListUntilItIsEmpty() throws Exception {
        Flows.click(Flows.logIn(device, Flows.ADMIN, Flows.ADMIN_PASSWORD), ViewIds.tv_segop);
        // rows() returns -1 until SegopActivity is on top, so this wait also covers the screen
        // opening.
        assertTrue(device.runUntil(() -> rows() == 2, 10000));
        SegopActivity segop = (SegopActivity) device.top();
        View first = row(0);
        assertEquals("LM3P9Z", ((TextView) first.findViewById(ViewIds.tv_PNR)).getText().toString());

        first.findViewById(ViewIds.btnConfirm).performClick();
        // The dialog message tells which action is pending, and the positive button confirms it.
        assertTrue(device.runUntil(() -> segop.getString(StringRes.msg_applied_segop).equals(Device.dialogMessage()), 10000));
        Flows.pressInDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(device.runUntil(() -> rows() == 1, 10000));
        // Accepting stores TRUE under the first entry's id, 901.
        assertEquals(Boolean.TRUE, Device.service().segop.decisions.get(901));

        row(0).findViewById(ViewIds.btnRefuse).performClick();
        assertTrue(device.runUntil(() -> segop.getString(StringRes.msg_refuse_segop).equals(Device.dialogMessage()), 10000));
        Flows.pressInDialog(DialogInterface.BUTTON_POSITIVE);
        // Once the last entry is refused, the activity finishes itself instead of showing an empty
        // list.
        assertTrue(device.runUntil(segop::isFinishing, 10000));
        assertEquals(Boolean.FALSE, Device.service().segop.decisions.get(902));
        assertEquals(segop.getString(StringRes.msg_not_found_segop), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns -1 while another screen is on top. This keeps that case apart from 0, which means
     * the list has no adapter yet.
     */
    private int rows() {
        if (!(device.top() instanceof SegopActivity)) {
            return -1;
        }
        ListView list = device.top().findViewById(ViewIds.lv_segopList);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /**
     * Inflates a new row view through the adapter, so clicks on it reach the listeners the adapter
     * attached.
     */
    private View row(int position) {
        ListView list = device.top().findViewById(ViewIds.lv_segopList);
        return list.getAdapter().getView(position, null, list);
    }
}
