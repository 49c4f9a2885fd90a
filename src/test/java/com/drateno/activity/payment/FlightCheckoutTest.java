package com.drateno.activity.payment;

import android.view.View;
import android.widget.TextView;

import com.drateno.R;
import com.drateno.activity.flight.FlightSuccessActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import apphost.Device;
import app.res2.StringRes;
import app.res2.ViewIds;
import testing.Flows;
import testing.PaymentSteps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FlightCheckoutTest {

    private final Device device = new Device();

    @Test
    public void domesticTicketFromTheAccountWithCommissionNoteAndNewCustomer() throws Exception {
        PassengersPaymentBaseActivity checkout = PaymentSteps.flightCheckout(device, "ista", 1, "anka", 0, LocalDate.now().plusDays(10));
        Flows.click(checkout, ViewIds.btn_buy);
        assertEquals(checkout.getString(StringRes.error_mandatory_message), ShadowToast.getTextOfLatestToast());

        PaymentSteps.fillPassenger(checkout, 0, "Ayse", "Yildiz", LocalDate.of(1985, 4, 12));
        View row = PaymentSteps.passenger(checkout, 0);
        PaymentSteps.type(row, R.id.et_TCNo, "10000000146");
        row.findViewById(R.id.cb_addPassengersList).performClick();

        Flows.click(checkout, ViewIds.ll_totalPrice);
        assertTrue(device.runUntil(() -> device.top() instanceof DailogFlightPriceFareDetail, 10000));
        Flows.type(device.top(), ViewIds.et_agencyComm, "1.5");
        Flows.click(device.top(), ViewIds.btn_addComm);
        Flows.click(device.top(), ViewIds.btn_close);
        assertTrue(device.runUntil(() -> device.top() == checkout, 10000));
        Flows.click(checkout, ViewIds.ll_agencyNote);
        assertTrue(device.runUntil(() -> device.top() instanceof DailogAgencyNote, 10000));
        Flows.type(device.top(), ViewIds.et_agencyNote, "Window seat please");
        Flows.click(device.top(), ViewIds.btnClose);
        assertTrue(device.runUntil(() -> device.top() == checkout, 10000));
        double balance = Device.service().accounts.agency(10).get("balance").getAsDouble();

        Flows.click(checkout, ViewIds.btn_buy);
        assertTrue(device.runUntil(() -> device.top() instanceof FlightSuccessActivity, 10000));
        FlightSuccessActivity success = (FlightSuccessActivity) device.top();
        JsonObject order = Device.service().orders.order(session(), Integer.parseInt(text(success, ViewIds.tv_orderId)));
        assertEquals(order.get("pnr").getAsString(), text(success, ViewIds.tv_pnr));
        assertEquals(4, order.get("status").getAsInt());
        assertEquals(1.5, order.get("agencyExtra").getAsDouble(), 0.001);
        assertEquals("Window seat please", order.get("notes").getAsString());
        assertEquals(balance - order.get("totalPrice").getAsDouble(), Device.service().accounts.agency(10).get("balance").getAsDouble(), 0.001);
        assertTrue(device.runUntil(() -> Device.service().customers.all().toString().contains("\"YILDIZ\""), 10000));

        Flows.type(success, ViewIds.et_email, "ayse@mail.example");
        Flows.click(success, ViewIds.btn_sendEmail);
        assertTrue(device.runUntil(() -> Device.service().orders.sent.contains(order.get("orderId").getAsInt() + " email ayse@mail.example"), 10000));
    }

    private static stubservice.Session session() {
        return Device.service().data.sessions().iterator().next();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
