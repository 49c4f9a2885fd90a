/*
 * Drives the user management screen under Robolectric as the admin. It logs in and opens the
 * screen, adds a user through the form dialog, then edits another user's role and password, and
 * checks each change against the accounts held by the stub service. The Device rule supplies the
 * screen stack and the polling wait, and rows() reads the screen's user list so those waits can
 * poll it. The steps must run in this order because each dialog is fetched from Device.dialog() as
 * the one showing at that moment.
 */
package com.drateno.activity.usermanagement;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserManagementActivityTest {

    @Rule
    public final Device device = new Device();

    @Test
    public void addsAUserAndChangesAnothersRoleAndPassword() throws Exception {
        Flows.click(Flows.logIn(device, Flows.ADMIN, Flows.ADMIN_PASSWORD), ViewIds.tv_user_management);
        // Waits up to 10000 ms for the three starting users.
        assertTrue(device.runUntil(() -> rows() == 3, 10000));
        UserManagementActivity screen = (UserManagementActivity) device.top();

        Flows.click(screen, ViewIds.btn_addNew);
        Dialog form = Device.dialog();
        type(form, ViewIds.et_name, "Can");
        type(form, ViewIds.et_surname, "Oz");
        type(form, ViewIds.et_email, "can@blueharbour.example");
        type(form, ViewIds.et_password, "travel9");
        // The confirmation differs from the password on purpose so the mismatch toast appears; the
        // test then corrects this same form and presses OK again, so the dialog must still be
        // open.
        type(form, ViewIds.et_passwordAgain, "travel8");
        ((CheckBox) form.findViewById(ViewIds.cb_roleSale)).setChecked(true);
        Flows.pressInDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(screen.getString(StringRes.error_passwords_do_not_match), ShadowToast.getTextOfLatestToast());
        type(form, ViewIds.et_passwordAgain, "travel9");
        Flows.pressInDialog(DialogInterface.BUTTON_POSITIVE);
        // A fourth row shows the add went through; the stored record is then checked for the
        // chosen role flags.
        assertTrue(device.runUntil(() -> rows() == 4, 10000));
        JsonObject added = Device.service().accounts.user("can@blueharbour.example");
        assertTrue(added.get("roleSale").getAsBoolean());
        assertFalse(added.get("roleAdmin").getAsBoolean());

        ListView list = screen.findViewById(ViewIds.lv_users);
        // Position 1 is the second row; the account read below must be the one this row opens.
        list.performItemClick(null, 1, 1);
        form = Device.dialog();
        ((CheckBox) form.findViewById(ViewIds.cb_roleFinance)).setChecked(true);
        type(form, ViewIds.et_password, "newpass1");
        type(form, ViewIds.et_passwordAgain, "newpass1");
        Flows.pressInDialog(DialogInterface.BUTTON_POSITIVE);
        JsonObject changed = Device.service().accounts.user("sales@blueharbour.example");
        // The record is fetched once and then polled until both the finance flag and the new
        // password show on it.
        assertTrue(device.runUntil(() -> changed.get("roleFinance").getAsBoolean()
                && "newpass1".equals(changed.get("password").getAsString()), 10000));
    }

    /**
     * Returns -1 while another screen is in front, so no wait for a row count can pass early.
     */
    private int rows() {
        if (!(device.top() instanceof UserManagementActivity)) {
            return -1;
        }
        return ((UserManagementActivity) device.top()).users.size();
    }

    private static void type(Dialog form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }
}
