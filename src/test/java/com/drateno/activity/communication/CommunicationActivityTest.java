/*
 * Opens the communication screen from the main menu after an admin login and checks the
 * call-centre number it shows. It also checks that calling first requests CALL_PHONE, and inspects
 * the call and mail intents sent out of the app.
 */
package com.drateno.activity.communication;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apphost.Device;
import app.res2.ViewIds;
import testing.Flows;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommunicationActivityTest {

    @Rule
    public final Device device = new Device();

    @Test
    public void callsAndMailsTheStoredCallCentre() throws Exception {
        Flows.click(Flows.logIn(device, Flows.ADMIN, Flows.ADMIN_PASSWORD), ViewIds.tv_live_chat);
        assertTrue(device.runUntil(() -> device.top() instanceof CommunicationActivity, 10000));
        CommunicationActivity screen = (CommunicationActivity) device.top();
        assertEquals("+90 850 555 00 00", ((TextView) screen.findViewById(ViewIds.btn_callCenter)).getText().toString());

        // The first click only requests CALL_PHONE. The permission is then granted on the
        // application shadow and the button is clicked again to place the call.
        Flows.click(screen, ViewIds.btn_callCenter);
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Flows.click(screen, ViewIds.btn_callCenter);
        // Registers an activity for ACTION_SEND with type message/rfc822, so that a mail intent of
        // that type resolves when the email button is clicked.
        ResolveInfo mailClient = new ResolveInfo();
        mailClient.activityInfo = new ActivityInfo();
        mailClient.activityInfo.packageName = "mail.client";
        mailClient.activityInfo.name = "mail.client.Compose";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("message/rfc822"), mailClient);
        Flows.click(screen, ViewIds.btn_sendEmail);
        // Runs queued work for 100 before the sent intents are read.
        device.run(100);

        Intent call = device.sentOut(Intent.ACTION_CALL);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The shown number +90 850 555 00 00 goes out as tel:+908505550000, with its spaces
        // removed.
        assertEquals("tel:+908505550000", call.getDataString());
        // The mail intent is wrapped in a chooser, so the inner intent is read from EXTRA_INTENT.
        Intent mail = device.sentOut(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"callcenter@booking.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
