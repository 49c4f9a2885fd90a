/*
 * Robolectric test that logs in as admin and opens agency info. It waits for the balance, checks
 * the balance and agency name, then updates the location and checks the test service stored the
 * coordinates set at the start.
 */
package com.drateno.activity.agencyinfo;

import android.content.DialogInterface;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apphost.Device;
import app.res2.StringRes;
import app.res2.ViewIds;
import testing.Flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AgencyInfoActivityTest {

    @Rule
    public final Device device = new Device();

    @Test
    public void showsTheBalanceAndSavesTheDevicesLocation() throws Exception {
        // These coordinates are set before the screen opens, and the same ones are expected in the
        // agency record at the end.
        Device.setLocation(40.9903, 29.0290);
        Flows.click(Flows.logIn(device, Flows.ADMIN, Flows.ADMIN_PASSWORD), ViewIds.tv_agency_info);
        // Loading counts as finished once no dialog is shown and the balance text ends with EUR.
        // The wait is capped at 10000.
        assertTrue(device.runUntil(() -> device.top() instanceof AgencyInfoActivity
                && Device.dialog() == null
                && ((AgencyInfoActivity) device.top()).balanceText.getText().toString().endsWith("EUR"), 10000));
        AgencyInfoActivity info = (AgencyInfoActivity) device.top();
        assertEquals("500,75 EUR", info.balanceText.getText().toString());
        assertEquals("Blue Harbour Travel", ((TextView) info.findViewById(ViewIds.tv_agencyName)).getText().toString());

        Flows.click(info, ViewIds.btn_updateLocation);
        // Confirms the dialog that the update button opens.
        Flows.pressInDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(device.runUntil(() -> info.getString(StringRes.msg_successfully_updated).equals(Device.dialogMessage()), 10000));
        // Reads agency 10 back from the test service and compares each coordinate within 1e-6.
        JsonObject agency = Device.service().accounts.agency(10);
        assertEquals(40.9903, agency.get("lat").getAsDouble(), 1e-6);
        assertEquals(29.0290, agency.get("lon").getAsDouble(), 1e-6);
    }
}
