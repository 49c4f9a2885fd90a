/*
 * Robolectric end-to-end tests of flight checkout. Each test reaches PassengersPaymentBaseActivity
 * through PaymentSteps or FlightSteps and fills passengers and payment through the real views. It
 * then checks both the screen and what the stub service recorded: the stored order, the agency
 * balance, the last makeTicket request body, the card payment and sent messages. Dialog-style
 * screens follow one pattern: wait for the top activity type, act on it, then wait for checkout to
 * be top again before the next step. session() and text() are shared lookups for the first stub
 * session and a TextView's text.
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

    @Rule
    public final Device device = new Device();

    @Test
    public void domesticTicketFromTheAccountWithCommissionNoteAndNewCustomer() throws Exception {
        // The departure is set relative to today, so the date stays in the future whenever the
        // test runs.
        PassengersPaymentBaseActivity checkout = PaymentSteps.flightCheckout(device, "ista", 1, "anka", 0, LocalDate.now().plusDays(10));
        // Buying with empty passenger fields must show the mandatory-field toast instead of
        // starting a purchase.
        Flows.click(checkout, ViewIds.btn_buy);
        assertEquals(checkout.getString(StringRes.error_mandatory_message), ShadowToast.getTextOfLatestToast());

        PaymentSteps.fillPassenger(checkout, 0, "Ayse", "Yildiz", LocalDate.of(1985, 4, 12));
        View row = PaymentSteps.passenger(checkout, 0);
        PaymentSteps.type(row, R.id.et_TCNo, "10000000146");
        // Checking this box is what the last assertion relies on: the passenger must end up in the
        // stub's customer list.
        row.findViewById(R.id.cb_addPassengersList).performClick();

        // The fare detail dialog takes an agency commission. The 1.5 added here must come back as
        // the order's agencyExtra.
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
        // The balance is read only after every edit, so the purchase debit can be measured as a
        // difference.
        double balance = Device.service().accounts.agency(10).get("balance").getAsDouble();

        Flows.click(checkout, ViewIds.btn_buy);
        assertTrue(device.runUntil(() -> device.top() instanceof FlightSuccessActivity, 10000));
        FlightSuccessActivity success = (FlightSuccessActivity) device.top();
        // The order id shown on the success screen is parsed and used to fetch the stored order,
        // and the PNR on screen must match that order.
        JsonObject order = Device.service().orders.order(session(), Integer.parseInt(text(success, ViewIds.tv_orderId)));
        assertEquals(order.get("pnr").getAsString(), text(success, ViewIds.tv_pnr));
        assertEquals(4, order.get("status").getAsInt());
        assertEquals(1.5, order.get("agencyExtra").getAsDouble(), 0.001);
        assertEquals("Window seat please", order.get("notes").getAsString());
        // Paying from the account must debit exactly the order total. For example, 1000.00 minus a
        // totalPrice of 120.00 must leave 880.00, within 0.001.
        assertEquals(balance - order.get("totalPrice").getAsDouble(), Device.service().accounts.agency(10).get("balance").getAsDouble(), 0.001);

        Flows.type(success, ViewIds.et_email, "ayse@mail.example");
        Flows.click(success, ViewIds.btn_sendEmail);
        assertTrue(device.runUntil(() -> success.getString(StringRes.msg_success_sent_email).equals(Device.dialogMessage()), 10000));
        // The stub records the email as "orderId email address", built here from the stored
        // order's id.
        assertTrue(Device.service().orders.sent.contains(order.get("orderId").getAsInt() + " email ayse@mail.example"));
        // The quotes make this match the surname as a whole JSON string value, stored upper-cased.
        assertTrue(Device.service().customers.all().toString().contains("\"YILDIZ\""));
    }

    @Test
    public void internationalTicketByCardInInstallmentsWithThreeDSecure() throws Exception {
        PassengersPaymentBaseActivity checkout = PaymentSteps.flightCheckout(device, "ista", 1, "frank", 0, LocalDate.now().plusDays(12));
        // Provider warnings and flight rules both open DailogProviderWarnings. For the rules, the
        // wait also needs an adapter with at least one group, so the rules have loaded before the
        // screen is closed.
        Flows.click(checkout, ViewIds.ll_providerWarnings);
        assertTrue(device.runUntil(() -> device.top() instanceof DailogProviderWarnings, 10000));
        device.top().finish();
        assertTrue(device.runUntil(() -> device.top() == checkout, 10000));
        Flows.click(checkout, ViewIds.ll_flightRules);
        assertTrue(device.runUntil(() -> device.top() instanceof DailogProviderWarnings
                && ((android.widget.ExpandableListView) device.top().findViewById(ViewIds.exp_listview_rules)).getExpandableListAdapter() != null
                && ((android.widget.ExpandableListView) device.top().findViewById(ViewIds.exp_listview_rules)).getExpandableListAdapter().getGroupCount() > 0, 10000));
        device.top().finish();
        assertTrue(device.runUntil(() -> device.top() == checkout, 10000));

        PaymentSteps.fillPassenger(checkout, 0, "Jonas", "Weber", LocalDate.of(1979, 11, 3));
        // The passport expiry is June 30 five years from now, so it stays valid whenever the test
        // runs. The nationality is chosen by typing "germ", and the request body later has to
        // carry "DE".
        PaymentSteps.fillPassport(device, checkout, 0, "C01X00T47", LocalDate.of(LocalDate.now().getYear() + 5, 6, 30), "germ");
        PaymentSteps.passenger(checkout, 0).findViewById(R.id.et_milesNo).performClick();
        assertTrue(device.runUntil(() -> device.top() instanceof AddMilesNoActivity
                && ((android.widget.ListView) device.top().findViewById(ViewIds.lv_milesList)).getAdapter() != null, 10000));
        // The miles screen starts with exactly one entry. Its airline field is found by view id 0,
        // and its number field is the row's child at index 1.
        AddMilesNoActivity miles = (AddMilesNoActivity) device.top();
        android.widget.ListView milesList = miles.findViewById(ViewIds.lv_milesList);
        assertEquals(1, milesList.getAdapter().getCount());
        View mile = milesList.getAdapter().getView(0, null, milesList);
        android.widget.AutoCompleteTextView airline = mile.findViewById(0);
        // A throwaway ListView wraps the airline field's suggestion adapter, so calling the item
        // click listener with position 0 picks the first suggestion without a popup.
        android.widget.ListView suggestions = new android.widget.ListView(miles);
        suggestions.setAdapter(airline.getAdapter());
        airline.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        ((android.widget.EditText) ((android.view.ViewGroup) mile).getChildAt(1)).setText("TK555666777");
        Flows.click(miles, ViewIds.btn_ok);
        assertTrue(device.runUntil(() -> device.top() == checkout, 10000));
        // The miles screen is reopened and a different number is typed, but it is closed with
        // finish rather than btn_ok. The request body must still carry TK555666777, so leaving
        // without OK must not save the edit.
        PaymentSteps.passenger(checkout, 0).findViewById(R.id.et_milesNo).performClick();
        assertTrue(device.runUntil(() -> device.top() instanceof AddMilesNoActivity
                && ((android.widget.ListView) device.top().findViewById(ViewIds.lv_milesList)).getAdapter() != null, 10000));
        android.widget.ListView cancelledList = device.top().findViewById(ViewIds.lv_milesList);
        View cancelled = cancelledList.getAdapter().getView(0, null, cancelledList);
        ((android.widget.EditText) ((android.view.ViewGroup) cancelled).getChildAt(1)).setText("TK000000000");
        device.top().finish();
        assertTrue(device.runUntil(() -> device.top() == checkout, 10000));

        Flows.click(checkout, ViewIds.btn_creditCard);
        Flows.type(checkout, R.id.et_cc_nameSurname, "JONAS WEBER");
        Flows.type(checkout, R.id.et_cc_cardnumber, "4543600000000003");
        Flows.type(checkout, R.id.et_cc_cvc, "123");
        Flows.click(checkout, ViewIds.et_cc_monthYear);
        assertTrue(device.runUntil(() -> device.top() instanceof DialogCreditCardExpiration, 10000));
        ((com.drateno.customview.wheelwidget.WheelView) device.top().findViewById(ViewIds.picker_year_wheel)).setCurrentItem(2);
        ((com.drateno.customview.wheelwidget.WheelView) device.top().findViewById(ViewIds.picker_month_wheel)).setCurrentItem(5);
        // The year wheel is set to index 2 and the month wheel to index 5. The request later must
        // carry expireMonth "06", which is what String.format("%02d", 6) yields, so month index 5
        // maps to June.
        Flows.click(device.top(), ViewIds.btnOk);
        // The wait also needs installmentsLoaded. Installment options opened before it is set
        // could still be the earlier list.
        assertTrue(device.runUntil(() -> device.top() == checkout && checkout.installmentsLoaded, 10000));
        Flows.click(checkout, ViewIds.ll_installmentOptions);
        assertTrue(device.runUntil(() -> device.top() instanceof DialogInstallmentOptions, 10000));
        android.widget.ListView plans = device.top().findViewById(ViewIds.lv_installmentOptions);
        // Clicking the view at index 1 picks the second plan, which must reach the request as
        // installmentKey "1:3".
        plans.getAdapter().getView(1, null, plans).performClick();
        assertTrue(device.runUntil(() -> device.top() == checkout, 10000));
        PaymentSteps.buyWithThreeDSecure(device, checkout);
        assertTrue(device.runUntil(() -> device.top() instanceof FlightSuccessActivity, 10000));
        // lastBody gives the JSON body of the last request the stub received on this path.
        JsonObject ticket = Device.service().lastBody("/rest/flight/makeTicket/");
        JsonObject passenger = ticket.getAsJsonArray("passengers").get(0).getAsJsonObject();
        assertEquals("C01X00T47", passenger.get("passportNo").getAsString());
        assertEquals("DE", passenger.get("passportCountryCode").getAsString());
        assertEquals("TK555666777", passenger.getAsJsonArray("miles").get(0).getAsJsonObject().get("milesCode").getAsString());
        assertEquals("1:3", ticket.get("installmentKey").getAsString());
        assertEquals(String.format("%02d", 6), ticket.getAsJsonObject("creditCardInfo").get("expireMonth").getAsString());
        JsonObject order = Device.service().orders.order(session(), Integer.parseInt(text(device.top(), ViewIds.tv_orderId)));
        assertEquals(4, order.get("status").getAsInt());
        // The card payment's reference must be the order's PNR.
        JsonObject card = PaymentSteps.lastCardPayment();
        assertEquals(order.get("pnr").getAsString(), card.get("reference").getAsString());
        // The card charge must be 2.5% above the order total. For example, a totalPrice of 200.00
        // must give an amount of 205.00, within 0.01.
        assertEquals(order.get("totalPrice").getAsDouble() * 1.025, card.get("amount").getAsDouble(), 0.01);
    }

    @Test
    public void aLowBalanceAndAFailedThreeDSecureAreRefusedAndAReservationNeedsNoPayment() throws Exception {
        // The search is set for three adults and the cabin class at spinner index 2, then the
        // first result is chosen.
        com.drateno.activity.flight.FlightMainActivity main = searchFormFor(3);
        ((android.widget.Spinner) main.findViewById(ViewIds.spinner_classes)).setSelection(2);
        com.drateno.activity.flight.FlightSearchResultActivity results = testing.FlightSteps.search(device, main,
                "ista", 1, "anka", 0, LocalDate.now().plusDays(9), null);
        testing.FlightSteps.row(results, ViewIds.lv_searchResult, 0).performClick();
        assertTrue(device.runUntil(() -> device.top() instanceof com.drateno.activity.flight.DialogFlightProviderTypeDiscounts, 10000));
        Flows.click(device.top(), ViewIds.btnOk);
        // The wait needs btn_buy to have a click listener, so the checkout is fully set up before
        // fields are filled.
        assertTrue(device.runUntil(() -> device.top() instanceof PassengersPaymentBaseActivity
                && device.top().findViewById(R.id.btn_buy).hasOnClickListeners(), 10000));
        PassengersPaymentBaseActivity checkout = (PassengersPaymentBaseActivity) device.top();
        String[][] travellers = {{"Ali", "Kara", "10000000146"}, {"Zehra", "Kara", "10000000214"}, {"Emre", "Kara", "10000000382"}};
        // Passenger i gets the names and TC number from row i and a birthdate of January 10, 1980
        // + i, from 1980 to 1982.
        for (int i = 0; i < 3; i++) {
            PaymentSteps.fillPassenger(checkout, i, travellers[i][0], travellers[i][1], LocalDate.of(1980 + i, 1, 10));
            PaymentSteps.type(PaymentSteps.passenger(checkout, i), R.id.et_TCNo, travellers[i][2]);
        }

        Flows.click(checkout, ViewIds.btn_buy);
        // Buying from the account is refused without any wait. The dialog must quote the balance
        // of 500.75 EUR, and the balance is later checked to be unchanged.
        assertTrue(Device.dialogMessage().contains("500.75 EUR"));
        Device.dialog().dismiss();

        Flows.click(checkout, ViewIds.btn_creditCard);
        // This card is expected to fail 3D Secure. The checkout must stay on top and show the
        // bank's refusal message.
        PaymentSteps.fillCard(device, checkout, "ALI KARA", "4543600000010002", 1);
        PaymentSteps.buyWithThreeDSecure(device, checkout);
        assertTrue(device.runUntil(() -> device.top() == checkout && "The bank did not confirm the card holder.".equals(Device.dialogMessage()), 10000));
        Device.dialog().dismiss();

        // A reservation needs no payment: the order is stored with status 3, the balance stays at
        // 500.75, and the success screen shows an expiry date.
        Flows.click(checkout, ViewIds.btn_reservation);
        assertTrue(device.runUntil(() -> device.top() instanceof FlightSuccessActivity, 10000));
        JsonObject order = Device.service().orders.order(session(), Integer.parseInt(text(device.top(), ViewIds.tv_orderId)));
        assertEquals(3, order.get("status").getAsInt());
        assertEquals(500.75, Device.service().accounts.agency(10).get("balance").getAsDouble(), 0.001);
        assertTrue(device.top().findViewById(ViewIds.ll_expireDate).isShown());
    }

    @Test
    public void twoOlderPassengersAreBookedWithTheirOwnNames() throws Exception {
        com.drateno.activity.flight.FlightMainActivity main = searchFormFor(2);
        com.drateno.activity.flight.FlightSearchResultActivity results = testing.FlightSteps.search(device, main,
                "ista", 1, "anka", 0, LocalDate.now().plusDays(9), null);
        testing.FlightSteps.row(results, ViewIds.lv_searchResult, 0).performClick();
        assertTrue(device.runUntil(() -> device.top() instanceof com.drateno.activity.flight.DialogFlightProviderTypeDiscounts, 10000));
        androidx.recyclerview.widget.RecyclerView types = device.top().findViewById(ViewIds.recyclerView_passengerList);
        // The rows are scanned from index 0 until a title matches the older-passenger string, so
        // the test doesn't depend on row order. The loop relies on such a row being present.
        int older = 0;
        while (!device.top().getString(StringRes.title_general_older).equals(
                ((TextView) testing.FlightSteps.item(types, older).findViewById(ViewIds.tv_title)).getText().toString())) {
            older++;
        }
        // Two presses of plus on that row add two older passengers, matching the two travellers
        // filled below.
        testing.FlightSteps.press(types, older, ViewIds.tv_plus);
        testing.FlightSteps.press(types, older, ViewIds.tv_plus);
        Flows.click(device.top(), ViewIds.btnOk);
        assertTrue(device.runUntil(() -> device.top() instanceof PassengersPaymentBaseActivity
                && device.top().findViewById(R.id.btn_buy).hasOnClickListeners(), 10000));
        PassengersPaymentBaseActivity checkout = (PassengersPaymentBaseActivity) device.top();
        String[][] travellers = {{"Hasan", "10000000146"}, {"Fatma", "10000000214"}};
        for (int i = 0; i < 2; i++) {
            PaymentSteps.fillPassenger(checkout, i, travellers[i][0], "Kaya", LocalDate.of(1950 + i, 2, 10));
            PaymentSteps.type(PaymentSteps.passenger(checkout, i), R.id.et_TCNo, travellers[i][1]);
        }
        Flows.click(checkout, ViewIds.btn_buy);
        assertTrue(device.runUntil(() -> device.top() instanceof FlightSuccessActivity, 10000));
        com.google.gson.JsonArray booked = Device.service().lastBody("/rest/flight/makeTicket/").getAsJsonArray("passengers");
        // Names typed in mixed case must reach the request upper-cased, in the order the
        // passengers were filled.
        assertEquals("HASAN", booked.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("FATMA", booked.get(1).getAsJsonObject().get("name").getAsString());
        // laysOutEveryRow is checked on the success screen's passenger and departure lists.
        assertTrue(PaymentSteps.laysOutEveryRow(device, device.top(), ViewIds.lv_passengerInfo, ViewIds.lv_departure));
    }

    @Test
    public void aPassengerFromTheCustomersAndAContactPhoneCodeFromThePicker() throws Exception {
        // Filling from the customer list must show exactly 3 customers. Picking the row at index 2
        // copies its name and TC number into the first passenger.
        PassengersPaymentBaseActivity checkout = PaymentSteps.flightCheckout(device, "ista", 1, "anka", 0, LocalDate.now().plusDays(10));
        PaymentSteps.passenger(checkout, 0).findViewById(R.id.tv_fillFromPassengers).performClick();
        assertTrue(device.runUntil(() -> device.top() instanceof com.drateno.activity.customer.CustomerListActivity
                && testing.FlightSteps.rows(device.top(), ViewIds.lv_userList) == 3, 10000));
        testing.FlightSteps.row(device.top(), ViewIds.lv_userList, 2).performClick();
        assertTrue(device.runUntil(() -> device.top() == checkout, 10000));
        View row = PaymentSteps.passenger(checkout, 0);
        assertEquals("MEHMET", ((TextView) row.findViewById(R.id.et_name)).getText().toString());
        assertEquals("10000000146", ((TextView) row.findViewById(R.id.et_TCNo)).getText().toString());

        // The country picker waits for more than one country, then types "germ" and picks the
        // first filtered row. The code field must then read "49".
        Flows.click(checkout, R.id.et_phoneCountryCode);
        assertTrue(device.runUntil(() -> device.top() instanceof com.drateno.activity.country.CountriesActivity
                && testing.FlightSteps.rows(device.top(), R.id.lv_countriesList) > 1, 10000));
        Flows.type(device.top(), R.id.et_search_box, "germ");
        android.widget.ListView countries = device.top().findViewById(R.id.lv_countriesList);
        countries.getAdapter().getView(0, null, countries).performClick();
        assertTrue(device.runUntil(() -> device.top() == checkout, 10000));
        assertEquals("49", ((TextView) checkout.findViewById(R.id.et_phoneCountryCode)).getText().toString());
        Flows.type(checkout, R.id.et_phoneNumber, "1701234567");

        Flows.click(checkout, ViewIds.btn_buy);
        assertTrue(device.runUntil(() -> device.top() instanceof FlightSuccessActivity, 10000));
        JsonObject ticket = Device.service().lastBody("/rest/flight/makeTicket/");
        assertEquals("MEHMET", ticket.getAsJsonArray("passengers").get(0).getAsJsonObject().get("name").getAsString());
        // The contact number in the request only has to contain the typed digits, since the
        // country code may be added to it.
        assertTrue(ticket.getAsJsonObject("contactInfo").get("mobilePhoneNumber").getAsString().contains("1701234567"));
    }

    @Test
    public void aSecondFlightIsBookedAfterReturningToTheMenu() throws Exception {
        // The same login menu is used for both bookings, each searched one day later (11 and 12
        // days ahead). After each booking, btnOk on the success screen must return to that same
        // menu activity, so the second pass starts from a screen that is still live.
        android.app.Activity menu = Flows.logIn(device, Flows.ADMIN, Flows.ADMIN_PASSWORD);
        for (int booking = 1; booking <= 2; booking++) {
            Flows.click(menu, ViewIds.tv_search_flight);
            assertTrue(device.runUntil(() -> device.top() instanceof com.drateno.activity.flight.FlightMainActivity, 10000));
            PassengersPaymentBaseActivity checkout = PaymentSteps.chooseFirst(device, testing.FlightSteps.search(device,
                    (com.drateno.activity.flight.FlightMainActivity) device.top(), "ista", 1, "anka", 0, LocalDate.now().plusDays(10 + booking), null));
            PaymentSteps.fillPassenger(checkout, 0, "Ayse", "Yildiz", LocalDate.of(1985, 4, 12));
            PaymentSteps.type(PaymentSteps.passenger(checkout, 0), R.id.et_TCNo, "10000000146");
            Flows.click(checkout, ViewIds.btn_buy);
            assertTrue(device.runUntil(() -> device.top() instanceof FlightSuccessActivity, 10000));
            Flows.click(device.top(), ViewIds.btnOk);
            assertTrue(device.runUntil(() -> device.top() == menu, 10000));
        }
    }

    /**
     * The flight search form, set for this many adults.
     */
    private com.drateno.activity.flight.FlightMainActivity searchFormFor(int adults) throws Exception {
        // Opens the search form, sets the passenger counts through choosePassengers with only
        // adults non-zero, and waits for the form to be back on top before returning it.
        com.drateno.activity.flight.FlightMainActivity main = testing.FlightSteps.openFlightSearch(device);
        Flows.click(main, ViewIds.ll_passengersInfo);
        testing.FlightSteps.choosePassengers(device, adults, 0, 0);
        assertTrue(device.runUntil(() -> device.top() == main, 10000));
        return main;
    }

    /**
     * Takes the first session the stub service holds, the same lookup ServiceOrdersTest uses for
     * its orders.
     */
    private static stubservice.Session session() {
        return Device.service().data.sessions().iterator().next();
    }

    /**
     * The view is cast to TextView, so the id must name a TextView or a subclass on that screen.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
