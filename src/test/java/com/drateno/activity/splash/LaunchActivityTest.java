/*
 * Covers the splash screen's startup checks against the stub service. A first launch registers and
 * then shows the login form, three refused registrations end in a not-registered dialog, and the
 * emulator and offline checks stop before any register call. A push payload is routed to its
 * flight order after login. Before each test the stub process is started and its registration
 * store is kept. Each test then compares key counts and register-call counts taken before and
 * after launch.
 */
package com.drateno.activity.splash;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.drateno.activity.login.AgentLoginActivity;
import com.drateno.activity.orders.OrderFlightDetailActivity;
import com.drateno.activity.orders.OrdersMainTabActivity;
import com.drateno.util.security.CustomSecurePreferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import apphost.Device;
import app.res2.StringRes;
import app.res2.ViewIds;
import stubservice.Registration;
import testing.Flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Rule
    public final Device device = new Device();
    /**
     * Registration store of the stub service, captured in pointAtService before each test.
     */
    private Registration registration;

    @Before
    public void pointAtService() throws Exception {
        // Has to run before any test reads Device.service().
        Device.startProcess();
        registration = Device.service().registration;
    }

    @Test
    public void registersThenShowsLogin() {
        // Baseline, so the assertion below checks for exactly one new key.
        int registered = registration.appKeys.size();
        device.launch(LaunchActivity.class);
        assertTrue(device.runUntil(() -> device.top() instanceof AgentLoginActivity, 20000));

        assertEquals(registered + 1, registration.appKeys.size());
        // A successful registration leaves a non-empty APPHASH value in secure preferences.
        String stored = new CustomSecurePreferences(RuntimeEnvironment.getApplication()).getStoredDataString("APPHASH");
        assertFalse(stored.isEmpty());
        AgentLoginActivity login = (AgentLoginActivity) device.top();
        for (int id : new int[]{ViewIds.et_email, ViewIds.et_password, ViewIds.cb_rememberMe}) {
            assertTrue(login.findViewById(id).isShown());
        }
    }

    @Test
    public void threeRefusalsShowNotRegistered() throws Exception {
        int registered = registration.appKeys.size();
        long attempts = registerCalls();
        // The stub refuses the next three register calls. The call count below then shows that the
        // splash makes exactly three attempts before it gives up.
        registration.refuseNext(3);
        LaunchActivity splash = device.launch(LaunchActivity.class);
        String expected = splash.getString(StringRes.error_app_not_registered);
        assertTrue(device.runUntil(() -> Device.dialog() != null, 20000));

        Dialog dialog = Device.dialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertNotNull(message);
        assertEquals(expected, message.getText().toString());
        assertEquals(attempts + 3, registerCalls());
        // No key is added when every attempt is refused, and the splash stays on top under its
        // error dialog.
        assertEquals(registered, registration.appKeys.size());
        assertTrue(splash == device.top());
    }

    @Test
    public void emulatorAndOfflineStopBeforeRegistering() throws Exception {
        long attempts = registerCalls();
        // Replaces Robolectric's build fingerprint so the splash treats the device as an emulator
        // and shows its warning.
        ShadowBuild.setFingerprint("generic/sdk_gphone64/emu64:15");
        LaunchActivity splash = device.launch(LaunchActivity.class);
        assertEquals(splash.getString(StringRes.warning_does_not_work_on_emulator), message());

        // Resets the fingerprint first, so only the missing network, not the emulator check,
        // causes the second message.
        ShadowBuild.reset();
        ConnectivityManager connectivity = (ConnectivityManager) splash.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the device counts as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        splash = device.launch(LaunchActivity.class);
        assertEquals(splash.getString(StringRes.error_connection_no_internet), message());
        // Neither stop reached the register endpoint.
        assertEquals(attempts, registerCalls());
    }

    @Test
    public void aTappedPushOpensItsFlightOrderAfterLogin() throws Exception {
        // The push extras carry a screen name, service id, service type, status and PNR. After
        // login, the app has to open the flight order detail for that PNR.
        Activity login = Flows.openLogin(device, Flows.push("screenName", "orders", "serviceId", "7002",
                "serviceTypeId", "1", "status", "4", "pnr", "3KW9L5"));
        Flows.typeAndLogIn(login, Flows.ADMIN, Flows.ADMIN_PASSWORD);
        assertTrue(device.runUntil(() -> device.top() instanceof OrderFlightDetailActivity
                && "3KW9L5".equals(((TextView) device.top().findViewById(ViewIds.tv_pnr)).getText().toString()), 20000));
        // An OrdersMainTabActivity must also have been started on the way to the detail.
        assertTrue(device.screen(OrdersMainTabActivity.class) != null);
    }

    /**
     * Expects a dialog to be showing and reads its standard message view.
     */
    private static String message() {
        return ((TextView) Device.dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Counts entries in the stub's call log whose path equals the register endpoint.
     */
    private static long registerCalls() throws Exception {
        return Device.service().getCalls().stream().filter("/rest/nonsecure/register"::equals).count();
    }
}
