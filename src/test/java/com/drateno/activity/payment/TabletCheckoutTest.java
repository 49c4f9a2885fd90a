/*
 * Drives a one-way flight checkout on a large landscape tablet configuration, from passenger entry
 * through purchase to the success screen. It then reads the stored order back from the stub
 * service to confirm that the typed commission and note reached it. The Robolectric qualifiers
 * force the tablet layout, and the instanceof check confirms that layout before any field is
 * filled.
 */
package com.drateno.activity.payment;

import android.view.View;
import android.widget.TextView;

import com.drateno.R;
import com.drateno.activity.flight.FlightSuccessActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

import apphost.Device;
import testing.Flows;
import testing.PaymentSteps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w1024dp-h768dp-land")
public class TabletCheckoutTest {

    @Rule
    public final Device device = new Device();

    @Test
    public void tabletTicketWithInlineCommissionAndNote() throws Exception {
        PassengersPaymentBaseActivity checkout = PaymentSteps.flightCheckout(device, "ista", 1, "anka", 0, LocalDate.now().plusDays(10));
        // The later steps type into the tablet activity's inline commission and note fields, so
        // the wrong activity would fail them.
        assertTrue(checkout instanceof PassengersPaymentInfoTabletActivity);
        PaymentSteps.fillPassenger(checkout, 0, "Ayse", "Yildiz", LocalDate.of(1985, 4, 12));
        View row = PaymentSteps.passenger(checkout, 0);
        PaymentSteps.type(row, R.id.et_TCNo, "10000000146");
        Flows.type(checkout, R.id.et_agencyComm, "1.2");
        Flows.click(checkout, R.id.btn_addComm);
        Flows.type(checkout, R.id.et_agencyNote, "Aisle seat");

        Flows.click(checkout, R.id.btn_buy);
        // Purchase completes asynchronously, so the test polls until the success screen is on top
        // instead of asserting right after the click.
        assertTrue(device.runUntil(() -> device.top() instanceof FlightSuccessActivity, 10000));
        // The order id shown on the success screen is the key for the stub lookup. The lookup
        // takes the first session the stub holds, so it relies on that session being the one that
        // placed the order.
        int orderId = Integer.parseInt(((TextView) device.top().findViewById(R.id.tv_orderId)).getText().toString());
        JsonObject order = Device.service().orders.order(Device.service().data.sessions().iterator().next(), orderId);
        assertEquals(4, order.get("status").getAsInt());
        assertEquals(1.2, order.get("agencyExtra").getAsDouble(), 0.001);
        assertEquals("Aisle seat", order.get("notes").getAsString());
        android.widget.ListView passengers = device.top().findViewById(R.id.lv_passengerInfo);
        // Builds the first row of the success screen's passenger list by calling the adapter
        // directly, and expects it to show the male gender label.
        assertEquals(checkout.getString(R.string.title_general_male), ((TextView) passengers.getAdapter().getView(0, null, passengers)
                .findViewById(R.id.tv_passengerGender)).getText().toString());
    }
}
