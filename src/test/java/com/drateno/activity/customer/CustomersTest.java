/*
 * Tests customer management under settings, plus choosing a customer for a passenger, all against
 * the stub service's customer data. openCustomerList goes from login to settings to the customer
 * list and waits for three names. names reads row texts only while a CustomerListActivity is on
 * top; otherwise it returns an empty list, so wait conditions built on it stay false. Checks on
 * stored data go through customer, which looks a record up in the stub service by first name.
 */
package com.drateno.activity.customer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drateno.activity.country.CountriesActivity;
import com.drateno.activity.settings.SettingsActivity;
import com.drateno.models.passengers.PassengerModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import apphost.Device;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.session.UserSession;
import testing.Flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomersTest {

    @Rule
    public final Device device = new Device();

    @Test
    public void addsACustomerWithNationalityAndMileCards() throws Exception {
        openCustomerList();
        Flows.click(device.top(), ViewIds.btn_addNew);
        // The airline adapter has to exist before chooseAirline can search its items. The extra
        // run of 200 lets the form finish its remaining work.
        assertTrue(device.runUntil(() -> device.top() instanceof AddUpdateCustomerActivity
                && ((AddUpdateCustomerActivity) device.top()).airlineAutoComplete.getAdapter() != null, 10000));
        device.run(200);
        Activity form = device.top();

        // Saving the empty form must raise the mandatory-field dialog. Each dialog is dismissed
        // before the next step, so later dialogMessage reads see the new one.
        Flows.click(form, ViewIds.btn_saveUpdate);
        assertEquals(form.getString(StringRes.warning_mandatory_field), Device.dialogMessage());
        Device.dialog().dismiss();
        Flows.type(form, ViewIds.et_name, "Zeynep");
        Flows.type(form, ViewIds.et_surname, "Aksoy");
        // zeynep@ has no domain, so saving gives the invalid-format error; the full address is
        // typed after that dialog closes.
        Flows.type(form, ViewIds.et_email, "zeynep@");
        Flows.type(form, ViewIds.et_gsm, "+905550001122");
        Flows.click(form, ViewIds.btn_saveUpdate);
        assertEquals(form.getString(StringRes.error_invalid_email_format), Device.dialogMessage());
        Device.dialog().dismiss();
        Flows.type(form, ViewIds.et_email, "zeynep@mail.example");

        Flows.click(form, ViewIds.et_birthdate);
        // A 2030 birthdate leaves the field empty. The call pickDate(1990, 3, 5) shows 05/03/1990,
        // so the arguments run year, 1-based month, day and the display is day/month/year.
        Flows.pickDate(2030, 1, 1);
        assertEquals("", text(form, ViewIds.et_birthdate));
        Flows.click(form, ViewIds.et_birthdate);
        Flows.pickDate(1990, 3, 5);
        assertEquals("05/03/1990", text(form, ViewIds.et_birthdate));
        Flows.click(form, ViewIds.et_passportExpireDate);
        // An expiry in 2020, before today, gives the passport-date error. A 2031 date is then
        // accepted without a dialog.
        Flows.pickDate(2020, 1, 1);
        assertEquals(form.getString(StringRes.error_passport_date_should_not_before_today), Device.dialogMessage());
        Device.dialog().dismiss();
        Flows.click(form, ViewIds.et_passportExpireDate);
        Flows.pickDate(2031, 1, 15);

        Flows.click(form, ViewIds.et_passportNationality);
        assertTrue(device.runUntil(() -> device.top() instanceof CountriesActivity, 10000));
        // Searching germ picks Germany, which is shown by name here and stored as code DE.
        pickCountry("germ");
        assertTrue(device.runUntil(() -> device.top() == form, 10000));
        assertEquals("Germany", text(form, ViewIds.et_passportNationality));

        // btn_addMile adds the Pegasus card to the form before saving. The service then stores
        // that card with airline code PC.
        chooseAirline(form, "Pegasus Airlines");
        Flows.type(form, ViewIds.et_mileNo, "PGS445566");
        Flows.click(form, ViewIds.btn_addMile);
        Flows.click(form, ViewIds.btn_saveUpdate);
        // The list shows names in upper case, so the new customer appears as ZEYNEP AKSOY.
        assertTrue(device.runUntil(() -> device.top() instanceof CustomerListActivity && names().contains("ZEYNEP AKSOY"), 10000));

        JsonObject added = customer("ZEYNEP");
        assertEquals("DE", added.get("citizenshipCountryCode").getAsString());
        // The birthdate entered as 05/03/1990 is stored as 1990-03-05T00:00:00.
        assertEquals("1990-03-05T00:00:00", added.get("birthDate").getAsString());
        JsonArray miles = added.getAsJsonArray("miles");
        assertEquals(1, miles.size());
        assertEquals("PC", miles.get(0).getAsJsonObject().get("airlineCode").getAsString());
    }

    @Test
    public void listSearchEditMilesAndDelete() throws Exception {
        openCustomerList();
        // The three seeded customers in the order the list shows them. Row 2 below is MEHMET
        // OZTURK and row 1 is ELIF CELIK.
        assertEquals(List.of("ANDREAS BAUER", "ELIF CELIK", "MEHMET OZTURK"), names());
        // cel matches only ELIF CELIK. Clearing the box restores all three rows before a row is
        // opened.
        Flows.type(device.top(), ViewIds.et_search_box, "cel");
        assertEquals(List.of("ELIF CELIK"), names());
        Flows.type(device.top(), ViewIds.et_search_box, "");

        openRow(2);
        assertTrue(device.runUntil(() -> device.top() instanceof AddUpdateCustomerActivity, 10000));
        device.run(200);
        Activity form = device.top();
        assertEquals("MEHMET", text(form, ViewIds.et_name));
        assertEquals("17/05/1984", text(form, ViewIds.et_birthdate));
        chooseAirline(form, "Lufthansa");
        Flows.type(form, ViewIds.et_mileNo, "992005550001");
        Flows.click(form, ViewIds.btn_addMile);
        ListView miles = form.findViewById(ViewIds.lv_miles);
        // Adding Lufthansa makes two mile rows. Removing row 0 leaves one, and the service keeps
        // LH, so the card deleted was not the one just added.
        assertTrue(device.runUntil(() -> miles.getAdapter() != null && miles.getAdapter().getCount() == 2 && Device.dialog() == null, 10000));
        miles.getAdapter().getView(0, null, miles).findViewById(ViewIds.btn_deleteMile).performClick();
        assertTrue(device.runUntil(() -> miles.getAdapter().getCount() == 1 && Device.dialog() == null, 10000));
        // The deletion has already reached the stub service before the form is saved.
        assertEquals("LH", customer("MEHMET").getAsJsonArray("miles").get(0).getAsJsonObject().get("airlineCode").getAsString());

        Flows.type(form, ViewIds.et_gsm, "+905320000000");
        Flows.click(form, ViewIds.btn_saveUpdate);
        assertTrue(device.runUntil(() -> device.top() instanceof CustomerListActivity && names().size() == 3, 10000));
        // The body sent to addOrEdit still carries TR, the citizenship already stored for this
        // customer, which the form never changed.
        assertEquals("TR", Device.service().lastBody("/rest/customers/addOrEdit/").get("citizenshipCountryCode").getAsString());
        openRow(2);
        assertTrue(device.runUntil(() -> device.top() instanceof AddUpdateCustomerActivity, 10000));
        // Reopening the same row shows the new GSM, which proves the edit was saved.
        assertEquals("+905320000000", text(device.top(), ViewIds.et_gsm));

        device.top().finish();
        assertTrue(device.runUntil(() -> device.top() instanceof CustomerListActivity, 10000));
        openRow(1);
        assertTrue(device.runUntil(() -> device.top() instanceof AddUpdateCustomerActivity, 10000));
        Flows.click(device.top(), ViewIds.btn_delete);
        // Deleting ELIF CELIK needs the confirm dialog's positive button. Afterwards the list must
        // hold exactly the other two names.
        Flows.pressInDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(device.runUntil(() -> device.top() instanceof CustomerListActivity
                && names().equals(List.of("ANDREAS BAUER", "MEHMET OZTURK")), 10000));
    }

    @Test
    public void choosingACustomerFillsThePassenger() throws Exception {
        Flows.logIn(device, Flows.ADMIN, Flows.ADMIN_PASSWORD);
        // Choose mode fills the passenger at passengerPosition, so the session holds a list of one
        // empty PassengerModel for position 0.
        UserSession.getInstance().setPassengers(new ArrayList<>(Collections.singletonList(new PassengerModel())));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerListActivity.class)
                .putExtra("passengerPosition", 0).putExtra("isChoosen", true).putExtra("airlineCode", "TK");
        device.launch(CustomerListActivity.class, intent);
        assertTrue(device.runUntil(() -> names().size() == 3, 10000));
        openRow(2);
        // In choose mode, tapping a row leaves the list. Passenger 0 is then filled from MEHMET's
        // record, including a mile code for the TK airline passed in the intent.
        assertTrue(device.runUntil(() -> !(device.top() instanceof CustomerListActivity), 10000));

        PassengerModel passenger = UserSession.getInstance().getPassengers().get(0);
        assertEquals("MEHMET", passenger.getName());
        assertEquals("10000000146", passenger.getTcKimlikNo());
        assertEquals("17/05/1984", passenger.getBirthdate());
        assertEquals("U1234567", passenger.getPassportNo());
        assertEquals("+905321112233", passenger.getMobilePhone());
        assertEquals("TK123456789", passenger.getPersonMiles().get(0).getMilesCode());
    }

    private void openCustomerList() throws Exception {
        Flows.click(Flows.logIn(device, Flows.ADMIN, Flows.ADMIN_PASSWORD), ViewIds.ll_settingsBtn);
        assertTrue(device.runUntil(() -> device.top() instanceof SettingsActivity, 10000));
        Flows.click(device.top(), ViewIds.ll_customerView);
        assertTrue(device.runUntil(() -> names().size() == 3, 10000));
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        if (device.top() instanceof CustomerListActivity) {
            ListView list = device.top().findViewById(ViewIds.lv_userList);
            // The null check sits in the loop condition, so a list whose adapter is not yet set
            // yields no names.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(ViewIds.tv_nameSurname)).getText().toString());
            }
        }
        return names;
    }

    private void openRow(int position) {
        ListView list = device.top().findViewById(ViewIds.lv_userList);
        // Clicks the view built by the adapter for the given position, not a child already laid
        // out on screen.
        list.getAdapter().getView(position, null, list).performClick();
    }

    private void pickCountry(String search) {
        Flows.type(device.top(), ViewIds.et_search_box, search);
        ListView list = device.top().findViewById(com.drateno.R.id.lv_countriesList);
        // Passing getHeaderViewsCount as the position skips any header rows, so the first country
        // row is clicked; with no headers that is position 0.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
    }

    /**
     * Types the airline's name and picks it from the suggestions.
     */
    private static void chooseAirline(Activity form, String name) {
        // setText with filter false changes the text without filtering the suggestions. A detached
        // ListView then serves as the parent argument for the item-click listener.
        AutoCompleteTextView airline = form.findViewById(ViewIds.autoComplete_airline);
        airline.setText(name, false);
        ListView suggestions = new ListView(form);
        suggestions.setAdapter(airline.getAdapter());
        // The listener is called for each suggestion equal to the name. With no match nothing is
        // chosen and nothing fails here.
        for (int i = 0; i < airline.getAdapter().getCount(); i++) {
            if (name.equals(airline.getAdapter().getItem(i))) {
                airline.getOnItemClickListener().onItemClick(suggestions, null, i, i);
            }
        }
    }

    /**
     * Scans every customer in the stub service for an exact name match, which is case sensitive
     * (MEHMET, ZEYNEP). When none matches it throws AssertionError, so a missing record fails the
     * test.
     */
    private static JsonObject customer(String name) {
        for (com.google.gson.JsonElement element : Device.service().customers.all()) {
            if (element.getAsJsonObject().get("name").getAsString().equals(name)) {
                return element.getAsJsonObject();
            }
        }
        throw new AssertionError("no customer " + name);
    }

    /**
     * Casts the view to EditText, so it only works for fields of that type.
     */
    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }
}
