package testing;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.drateno.activity.login.AgentLoginActivity;
import com.drateno.activity.menu.MainMenuActivity;
import com.drateno.activity.splash.LaunchActivity;

import java.time.LocalDate;

import apphost.Device;
import app.res2.ViewIds;

import static org.junit.Assert.assertTrue;

/**
 * What a user does on the way into the app: start it, then log in.
 */
public final class Flows {

    public static final String ADMIN = "admin@blueharbour.example";
    public static final String ADMIN_PASSWORD = "harbour1";

    private Flows() {
    }

    public static AgentLoginActivity openLogin(Device device) throws Exception {
        return openLogin(device, push());
    }

    /**
     * Starts the app from the launcher's intent; a tapped push's intent carries the push's data.
     */
    public static AgentLoginActivity openLogin(Device device, Intent launcher) throws Exception {
        Device.startProcess();
        device.launch(LaunchActivity.class, launcher);
        assertTrue(device.runUntil(() -> device.top() instanceof AgentLoginActivity, 20000));
        return (AgentLoginActivity) device.top();
    }

    /**
     * The launcher's intent as a tapped push starts it, with the push's data (names and values)
     * as text extras; with none, as the launcher icon starts it.
     */
    public static Intent push(String... data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class);
        for (int i = 0; i < data.length; i += 2) {
            intent.putExtra(data[i], data[i + 1]);
        }
        return intent;
    }

    public static void typeAndLogIn(Activity login, String email, String password) {
        ((EditText) login.findViewById(ViewIds.et_email)).setText(email);
        ((EditText) login.findViewById(ViewIds.et_password)).setText(password);
        login.findViewById(ViewIds.btn_login).performClick();
    }

    /**
     * Starts the app and logs in; returns the main menu.
     */
    public static MainMenuActivity logIn(Device device, String email, String password) throws Exception {
        typeAndLogIn(openLogin(device), email, password);
        assertTrue(device.runUntil(() -> device.top() instanceof MainMenuActivity, 20000));
        return (MainMenuActivity) device.top();
    }

    /**
     * Logs in as the admin and opens a screen with its menu button (phone or tablet form).
     */
    public static <T extends Activity> T openFromMenu(Device device, int phoneButton, int tabletButton, Class<T> screen) throws Exception {
        Activity menu = logIn(device, ADMIN, ADMIN_PASSWORD);
        click(menu, menu.findViewById(phoneButton) != null ? phoneButton : tabletButton);
        assertTrue(device.runUntil(() -> screen.isInstance(device.top()), 10000));
        return screen.cast(device.top());
    }

    /**
     * Builds the screen again from its saved state and hands it a result before it resumes, as
     * Android does for a screen recreated while the one it started was open.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreateWithResult(T screen, int requestCode, int resultCode) {
        android.os.Bundle state = new android.os.Bundle();
        new android.app.Instrumentation().callActivityOnSaveInstanceState(screen, state);
        org.robolectric.android.controller.ActivityController<T> recreated = org.robolectric.Robolectric
                .buildActivity((Class<T>) screen.getClass(), screen.getIntent()).create(state).start().restoreInstanceState(state).postCreate(state);
        org.robolectric.Shadows.shadowOf(recreated.get()).callOnActivityResult(requestCode, resultCode, new Intent());
        return recreated.resume().visible().get();
    }

    /**
     * The view of the page that the screen's tab pager shows now, or null before it is made.
     */
    public static View currentPage(Activity screen) {
        androidx.viewpager.widget.ViewPager pager = screen.findViewById(ViewIds.pager);
        return ((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /**
     * The rows of a list on the page that the screen's tab pager shows now; 0 while it is hidden.
     */
    public static int pageRows(Activity screen, int listId) {
        ListView list = currentPage(screen) == null ? null : currentPage(screen).findViewById(listId);
        return list == null || list.getAdapter() == null || !list.isShown() ? 0 : list.getAdapter().getCount();
    }

    /**
     * Picks a row of the list dialog showing now.
     */
    public static void chooseInDialog(int index) {
        ListView list = ((AlertDialog) Device.dialog()).getListView();
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Presses a button of the alert dialog showing now.
     */
    public static void pressInDialog(int whichButton) {
        ShadowLooper.idleMainLooper();
        ((AlertDialog) Device.dialog()).getButton(whichButton).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sets the date picker showing now and presses its OK button; month is 1-based.
     */
    public static void pickDate(int year, int month, int day) {
        ShadowLooper.idleMainLooper();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Picks a day on the date screen showing now.
     */
    public static void pickDay(Activity calendar, LocalDate day) {
        DatePicker picker = calendar.findViewById(ViewIds.calendarView);
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
    }

    /**
     * Types into a field of the screen.
     */
    public static void type(Activity activity, int viewId, String text) {
        ((EditText) activity.findViewById(viewId)).setText(text);
    }

    public static void click(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        assertTrue(view.isShown());
        view.performClick();
    }
}
