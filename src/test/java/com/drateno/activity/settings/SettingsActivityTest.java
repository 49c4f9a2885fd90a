/*
 * Walks the settings screen reached from the main menu. It checks the version and language labels,
 * changes the distance unit through a choice dialog, clears stored search history, opens the
 * customer list and switches language. The language change recreates the settings activity and
 * updates both the stored agency user and the session locale. The new locale then appears in the
 * baseRequest of a later notifications request sent to the stub service.
 */
package com.drateno.activity.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.drateno.activity.customer.CustomerListActivity;
import com.drateno.activity.menu.MainMenuActivity;
import com.drateno.models.user.CustomAgentUserModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apphost.Device;
import app.res2.ViewIds;
import app.session.UserSession;
import testing.Flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Rule
    public final Device device = new Device();

    @Test
    public void languageDistanceHistoryCustomersAndVersion() throws Exception {
        MainMenuActivity menu = Flows.logIn(device, Flows.ADMIN, Flows.ADMIN_PASSWORD);
        Flows.click(menu, ViewIds.ll_settingsBtn);
        assertTrue(device.runUntil(() -> device.top() instanceof SettingsActivity, 10000));
        SettingsActivity settings = (SettingsActivity) device.top();
        assertEquals("Travel Agent v1.0", ((TextView) settings.findViewById(ViewIds.tv_version)).getText().toString());
        assertEquals("Turkish", ((TextView) settings.findViewById(ViewIds.tv_language)).getText().toString());

        // Dialog option 1 selects miles. The choice is saved on the stored agency user and shown
        // as the label "Mile".
        Flows.click(settings, ViewIds.ll_distanceView);
        Flows.chooseInDialog(1);
        assertEquals("MILE", storedUser(settings).getDistanceunit());
        assertEquals("Mile", ((TextView) settings.findViewById(ViewIds.tv_distanceUnit)).getText().toString());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        // Seeds both preference keys so the clear can be observed. apply updates the in-memory
        // values at once, so the read below sees them.
        prefs.edit().putString("HRS", "[recent hotel]").putString("LAL", "[recent airport]").apply();
        Flows.click(settings, ViewIds.btn_clear_history);
        Flows.pressInDialog(DialogInterface.BUTTON_POSITIVE);
        // Clearing writes empty strings instead of removing the keys; a removed key would return
        // the null default instead.
        assertEquals("", prefs.getString("HRS", null));
        assertEquals("", prefs.getString("LAL", null));

        Flows.click(settings, ViewIds.ll_customerView);
        // Robolectric records the started intent without launching it, so its target and extras
        // are checked directly.
        Intent customers = shadowOf(settings).getNextStartedActivity();
        assertEquals(CustomerListActivity.class.getName(), customers.getComponent().getClassName());
        // The default 0 differs from the expected -1, so a missing passengerPosition extra fails
        // the check.
        assertEquals(-1, customers.getIntExtra("passengerPosition", 0));

        Flows.click(settings, ViewIds.ll_languageView);
        Flows.chooseInDialog(2);
        // Choosing option 2 recreates settings, so the wait demands a SettingsActivity instance
        // that differs from the original.
        assertTrue(device.runUntil(() -> device.top() instanceof SettingsActivity && device.top() != settings, 10000));
        CustomAgentUserModel user = storedUser(settings);
        assertEquals("DE", user.getLanguage());
        assertTrue(user.isChangedLanguage());
        assertEquals("de", UserSession.getInstance().getLocale().getLanguage());
        assertEquals("German", ((TextView) device.top().findViewById(ViewIds.tv_language)).getText().toString());
        Flows.click(device.top(), ViewIds.ll_backBtn);
        assertTrue(device.runUntil(() -> device.top() instanceof MainMenuActivity, 10000));
        Flows.click(device.top(), ViewIds.tv_notifications);
        assertTrue(device.runUntil(() -> device.top() instanceof com.drateno.activity.notifications.NotificationsActivity
                && ((android.widget.ListView) device.top().findViewById(ViewIds.lv_notifications)).getAdapter() != null, 10000));
        // Reads the locale from the last request body sent to the notifications endpoint, which
        // shows the new language reached network calls.
        assertEquals("DE", Device.service().lastBody("/rest/common/notifications/")
                .getAsJsonObject("baseRequest").get("locale").getAsString());
    }

    /**
     * Reads the agency user stored for this context through the session singleton.
     */
    private static CustomAgentUserModel storedUser(SettingsActivity settings) {
        return UserSession.getInstance().getStoredAgencyUser(settings);
    }
}
