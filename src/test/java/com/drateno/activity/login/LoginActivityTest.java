/*
 * Robolectric tests for agent login against the stub service. They check the user and country data
 * stored after an admin login, and that remember-me carries the password into a fresh Device. They
 * also cover the token step that some users get, and the errors for a bad e-mail format, a wrong
 * password and a forced update. The storedUser helper reads the user the app saved through
 * UserSession.
 */
package com.drateno.activity.login;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.drateno.activity.menu.MainMenuActivity;
import com.drateno.models.user.CustomAgentUserModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apphost.Device;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.session.AppState;
import app.session.UserSession;
import testing.Flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public final Device device = new Device();

    @Test
    public void logsInStoresTheUserAndRemembersThePassword() throws Exception {
        AgentLoginActivity login = Flows.openLogin(device);
        ((CheckBox) login.findViewById(ViewIds.cb_rememberMe)).setChecked(true);
        Flows.typeAndLogIn(login, Flows.ADMIN, Flows.ADMIN_PASSWORD);
        // The wait covers the menu, the country list and the user's balance currency together, so
        // the assertions below never read data that is only partly stored.
        assertTrue(device.runUntil(() -> device.top() instanceof MainMenuActivity
                && AppState.getInstance().getCountries() != null && storedUser().getAgencyBalanceCurrency() != null, 20000));

        CustomAgentUserModel user = storedUser();
        assertTrue(user.isRoleAdmin() && user.isRoleSale() && user.isRoleFinance());
        assertEquals("Blue Harbour Travel", user.getAgencyName());
        assertEquals(500.75, user.getAgencyBalanceAmount(), 0.001);
        assertEquals("TR", user.getLanguage());
        assertEquals(10, AppState.getInstance().getCountries().size());

        // A second Device models the next start of the app; it reuses the saved login, so the
        // remembered password and the checked box are expected.
        Device nextStart = new Device();
        Activity again = Flows.openLogin(nextStart);
        assertEquals(Flows.ADMIN_PASSWORD, ((EditText) again.findViewById(ViewIds.et_password)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(ViewIds.cb_rememberMe)).isChecked());
    }

    @Test
    public void userWithATokenGetsTheTokenFieldFirst() throws Exception {
        AgentLoginActivity login = Flows.openLogin(device);
        // This user's login succeeds only after a token. The token field appears together with a
        // toast asking for the token.
        Flows.typeAndLogIn(login, "finance@blueharbour.example", "harbour3");
        assertTrue(device.runUntil(() -> login.findViewById(ViewIds.input_layout_token).getVisibility() == View.VISIBLE, 20000));
        assertEquals(login.getString(StringRes.warning_enter_token_number), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(ViewIds.et_token)).setText("48291");
        login.findViewById(ViewIds.btn_login).performClick();
        assertEquals(login.getString(StringRes.warning_enter_token_number), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(ViewIds.et_token)).setText("482913");
        login.findViewById(ViewIds.btn_login).performClick();
        assertTrue(device.runUntil(() -> device.top() instanceof MainMenuActivity, 20000));
        // The token user is not an admin.
        assertFalse(storedUser().isRoleAdmin());
    }

    @Test
    public void wrongPasswordAndForcedUpdateAreShown() throws Exception {
        AgentLoginActivity login = Flows.openLogin(device);
        // A bad e-mail format is caught at once with a toast, before any server call, so no wait
        // is needed.
        Flows.typeAndLogIn(login, "not-an-email", "x");
        assertEquals(login.getString(StringRes.error_invalid_email_format), ShadowToast.getTextOfLatestToast());

        Flows.typeAndLogIn(login, Flows.ADMIN, "wrong");
        // The wrong-password message is a dialog that the service reply produces, so the test
        // waits for it and dismisses it before trying the next user.
        assertTrue(device.runUntil(() -> "The e-mail address or the password is wrong.".equals(Device.dialogMessage()), 20000));
        Device.dialog().dismiss();

        // This user's login ends in a dialog that names version 9.0, and the app stays on the
        // login screen.
        Flows.typeAndLogIn(login, "anna@northernlights.example", "north1");
        assertTrue(device.runUntil(() -> Device.dialogMessage() != null && Device.dialogMessage().contains("version 9.0"), 20000));
        assertTrue(device.top() instanceof AgentLoginActivity);
    }

    private static CustomAgentUserModel storedUser() {
        return UserSession.getInstance().getStoredAgencyUser(RuntimeEnvironment.getApplication());
    }
}
