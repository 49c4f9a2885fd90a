/*
 * The start command's host: starts the stand-in booking service, points the app at it, opens
 * the launcher under Robolectric as a device would and prints what each screen shows until the
 * login screen is up. Run through Maven (see README) so Robolectric can load the app.
 */
package apphost;

import android.app.Activity;

import com.drateno.activity.login.AgentLoginActivity;
import com.drateno.activity.splash.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        System.out.println("stub service at " + Device.serviceUrl());
        Device.startProcess();
        Device device = new Device();
        device.launch(LaunchActivity.class);
        String[] shown = {""};
        device.runUntil(() -> {
            Activity top = device.top();
            String now = Device.describe(top);
            if (!now.equals(shown[0])) {
                shown[0] = now;
                System.out.println("screen: " + now);
            }
            return top instanceof AgentLoginActivity || Device.dialog() != null;
        }, Long.getLong("host.timeout", 30000));
        System.out.println("service calls: " + Device.service().getCalls());
    }
}
