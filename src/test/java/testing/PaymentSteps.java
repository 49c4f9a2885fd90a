package testing;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.drateno.R;
import com.drateno.activity.flight.DialogFlightProviderTypeDiscounts;
import com.drateno.activity.flight.FlightSearchResultActivity;
import com.drateno.activity.payment.PassengersPaymentBaseActivity;

import java.time.LocalDate;

import apphost.Device;
import app.res2.ViewIds;

import static org.junit.Assert.assertTrue;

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
        FlightSearchResultActivity results = FlightSteps.search(device, FlightSteps.openFlightSearch(device), from, fromRow, to, toRow, day, null);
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

    public static RecyclerView passengers(Activity checkout) {
        return checkout.findViewById(R.id.recycler_view_passengers_info);
    }
}
