package testing;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.drateno.R;
import com.drateno.activity.country.CountriesActivity;
import com.drateno.activity.flight.DialogFlightProviderTypeDiscounts;
import com.drateno.activity.flight.FlightSearchResultActivity;
import com.drateno.activity.payment.DialogCreditCardExpiration;
import com.drateno.activity.payment.PassengersPaymentBaseActivity;
import com.drateno.activity.payment.ThreeDSecureDialogActivity;
import com.drateno.customview.wheelwidget.WheelView;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import apphost.Device;
import app.res2.ViewIds;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a user does on the checkout.
 */
public final class PaymentSteps {

    private PaymentSteps() {
    }

    /**
     * Searches a one-way flight, chooses the cheapest and waits for the checkout.
     */
    public static PassengersPaymentBaseActivity flightCheckout(Device device, String from, int fromRow, String to, int toRow,
                                                               LocalDate day) throws Exception {
        return chooseFirst(device, FlightSteps.search(device, FlightSteps.openFlightSearch(device), from, fromRow, to, toRow, day, null));
    }

    /**
     * Chooses the first flight of the results (of the last leg) and waits for the checkout.
     */
    public static PassengersPaymentBaseActivity chooseFirst(Device device, FlightSearchResultActivity results) {
        FlightSteps.row(results, ViewIds.lv_searchResult, 0).performClick();
        assertTrue(device.runUntil(() -> device.top() instanceof PassengersPaymentBaseActivity
                || device.top() instanceof DialogFlightProviderTypeDiscounts, 10000));
        if (device.top() instanceof DialogFlightProviderTypeDiscounts) {
            Flows.click(device.top(), ViewIds.btnOk);
        }
        assertTrue(device.runUntil(() -> device.top() instanceof PassengersPaymentBaseActivity
                && device.top().findViewById(R.id.btn_buy).hasOnClickListeners(), 10000));
        device.run(200);
        return (PassengersPaymentBaseActivity) device.top();
    }

    /**
     * A passenger's row on the checkout.
     */
    public static View passenger(Activity checkout, int index) {
        return FlightSteps.item(checkout.findViewById(R.id.recycler_view_passengers_info), index);
    }

    public static void type(View row, int id, String text) {
        ((EditText) row.findViewById(id)).setText(text);
    }

    /**
     * Fills a passenger's name, surname and birth date (through the date picker).
     */
    public static void fillPassenger(Activity checkout, int index, String name, String surname, LocalDate birthDate) {
        View row = passenger(checkout, index);
        type(row, R.id.et_name, name);
        type(row, R.id.et_surname, surname);
        row.findViewById(R.id.et_birthdate).performClick();
        Flows.pickDate(birthDate.getYear(), birthDate.getMonthValue(), birthDate.getDayOfMonth());
    }

    /**
     * Types a passenger's passport number, picks its expiry date and chooses its country by what
     * is typed in the country search.
     */
    public static void fillPassport(Device device, Activity checkout, int index, String number, LocalDate expiry, String country) {
        type(passenger(checkout, index), R.id.et_passportNo, number);
        passenger(checkout, index).findViewById(R.id.et_passportExpireDate).performClick();
        Flows.pickDate(expiry.getYear(), expiry.getMonthValue(), expiry.getDayOfMonth());
        passenger(checkout, index).findViewById(R.id.et_passportNationality).performClick();
        assertTrue(device.runUntil(() -> device.top() instanceof CountriesActivity
                && FlightSteps.rows(device.top(), R.id.lv_countriesList) > 1, 10000));
        Flows.type(device.top(), R.id.et_search_box, country);
        ListView countries = device.top().findViewById(R.id.lv_countriesList);
        countries.getAdapter().getView(0, null, countries).performClick();
        assertTrue(device.runUntil(() -> device.top() == checkout, 10000));
    }

    /**
     * Waits until each list lays out a view for every one of its rows.
     */
    public static boolean laysOutEveryRow(Device device, Activity screen, int... listIds) {
        return device.runUntil(() -> java.util.Arrays.stream(listIds).allMatch(id -> {
            ListView list = screen.findViewById(id);
            return list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount();
        }), 10000);
    }

    /**
     * What the 3-D Secure page does in a browser: it posts its form to the bank, and the bank's
     * page hands its answer to the app's JavaScript bridge.
     */
    public static void confirmThreeDSecure(Device device) throws Exception {
        assertTrue(device.runUntil(() -> device.top() instanceof ThreeDSecureDialogActivity, 10000));
        ThreeDSecureDialogActivity page = (ThreeDSecureDialogActivity) device.top();
        String form = page.getIntent().getStringExtra("form");
        Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(form);
        Matcher guid = Pattern.compile("name=\"guid\" value=\"([^\"]+)\"").matcher(form);
        assertTrue(action.find() && guid.find());
        HttpsURLConnection bank = (HttpsURLConnection) new URL(action.group(1)).openConnection();
        bank.setDoOutput(true);
        bank.setRequestMethod("POST");
        bank.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        bank.getOutputStream().write(("guid=" + guid.group(1)).getBytes(StandardCharsets.UTF_8));
        String bankPage = new String(bank.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher answer = Pattern.compile("Android\\.postback\\('(.*)'\\);").matcher(bankPage);
        assertTrue(answer.find());
        Object bridge = shadowOf(page.webView).getJavascriptInterface("Android");
        bridge.getClass().getMethod("postback", String.class).invoke(bridge, answer.group(1));
    }

    /**
     * Types the card's holder, number and security code and picks an expiry year ahead; returns
     * once the card's installments have loaded.
     */
    public static void fillCard(Device device, PassengersPaymentBaseActivity checkout, String holder, String number, int yearsAhead) {
        Flows.type(checkout, R.id.et_cc_nameSurname, holder);
        Flows.type(checkout, R.id.et_cc_cardnumber, number);
        Flows.type(checkout, R.id.et_cc_cvc, "123");
        Flows.click(checkout, ViewIds.et_cc_monthYear);
        assertTrue(device.runUntil(() -> device.top() instanceof DialogCreditCardExpiration, 10000));
        ((WheelView) device.top().findViewById(ViewIds.picker_year_wheel)).setCurrentItem(yearsAhead);
        Flows.click(device.top(), ViewIds.btnOk);
        assertTrue(device.runUntil(() -> device.top() == checkout && checkout.installmentsLoaded, 10000));
    }

    /**
     * Turns 3-D Secure on, presses buy and passes the bank's check.
     */
    public static void buyWithThreeDSecure(Device device, Activity checkout) throws Exception {
        ((androidx.appcompat.widget.SwitchCompat) checkout.findViewById(R.id.switch_onOff)).setChecked(true);
        Flows.click(checkout, ViewIds.btn_buy);
        confirmThreeDSecure(device);
    }

    /**
     * The card payment that the stub service took last.
     */
    public static com.google.gson.JsonObject lastCardPayment() {
        return Device.service().payments.cardPayments.get(Device.service().payments.cardPayments.size() - 1);
    }

    public static RecyclerView passengers(Activity checkout) {
        return checkout.findViewById(R.id.recycler_view_passengers_info);
    }
}
