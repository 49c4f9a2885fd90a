/*
 * Robolectric tests that drive hotel booking end to end through the app's screens against the stub
 * service that Device.service() exposes. Each test searches, opens a hotel, optionally changes
 * rooms or commission, fills passengers and buys or reserves. It then loads the stored order back
 * from the stub to check its status, payment type, people and the agency balance. The Device rule
 * provides the screen stack through top(), dialog access and runUntil polling. The helpers wrap
 * three repeated steps: reaching a payment screen that is ready for input, fetching the order a
 * success screen shows, and reading a TextView.
 */
package com.drateno.activity.hotel;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drateno.R;
import com.drateno.activity.payment.DialogHotelPriceDetail;
import com.drateno.activity.payment.PassengersPaymentBaseActivity;
import com.drateno.activity.payment.PassengersPaymentInfoTabletActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

import apphost.Device;
import app.res2.StringRes;
import app.res2.ViewIds;
import testing.FlightSteps;
import testing.Flows;
import testing.HotelSteps;
import testing.PaymentSteps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HotelBookingTest {

    @Rule
    public final Device device = new Device();

    /**
     * Waits until the payment screen is on top, its buy button has a click listener and no dialog
     * is open, so later clicks reach a screen that has finished setting up. The assertion fails
     * the test if those three never hold together before the limit of 10000 passes.
     */
    private PassengersPaymentBaseActivity checkout(HotelDetailActivity detail) {
        Flows.click(detail, ViewIds.btnContinue);
        assertTrue(device.runUntil(() -> device.top() instanceof PassengersPaymentBaseActivity
                && device.top().findViewById(R.id.btn_buy).hasOnClickListeners() && Device.dialog() == null, 10000));
        return (PassengersPaymentBaseActivity) device.top();
    }

    /**
     * Looks the order up in the first session the stub holds, by the numeric id the success screen
     * prints, so the assertions check stored data and not just the screen. With no session, next()
     * throws NoSuchElementException, and a non-numeric id makes parseInt throw. A StubError is
     * rethrown as AssertionError so it fails the test.
     */
    private static JsonObject order(Activity success) {
        stubservice.Session session = Device.service().data.sessions().iterator().next();
        try {
            return Device.service().orders.order(session, Integer.parseInt(text(success, ViewIds.tv_hotel_orderid)));
        } catch (stubservice.StubServer.StubError e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Precondition: the view with this id exists on the screen and is a TextView; otherwise the
     * cast or the null view throws.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void rooms_areChosenOneBoardAtATimeAndTheStayIsPaidFromTheAccount() throws Exception {
        HotelMainActivity main = HotelSteps.openHotelSearch(device);
        HotelSteps.pickDestination(device, main, "lara", ViewIds.lv_hotelsinDistrict, 0);
        HotelDetailActivity detail = HotelSteps.openHotel(device, HotelSteps.search(device, main, LocalDate.now().plusDays(20), 3), 0);
        // Before any change, the header names the room the screen preselects.
        assertEquals("Double room, non-refundable", ((TextView) detail.headerView.findViewById(ViewIds.tv_roomName)).getText().toString());

        detail.headerView.findViewById(ViewIds.ll_selectRooms).performClick();
        assertTrue(device.runUntil(() -> device.top() instanceof DialogHotelRooms, 10000));
        DialogHotelRooms rooms = (DialogHotelRooms) device.top();
        RecyclerView list = rooms.findViewById(ViewIds.recyclerView_rooms);
        // Half board's rooms are rows 1 to 5, all inclusive's 7 to 11.
        FlightSteps.press(list, 7, ViewIds.ll_plus);
        // Adding an all inclusive room while a half board room is already chosen is refused with
        // the one-board warning, so only one board can be mixed into a stay.
        assertEquals(rooms.getString(StringRes.warning_hotel_one_board_is_allowed), Device.dialogMessage());
        Flows.pressInDialog(DialogInterface.BUTTON_POSITIVE);
        // Row 5 holds the preselected non-refundable double, so removing it leaves a count the
        // dialog rejects on close with the room-count warning.
        FlightSteps.press(list, 5, ViewIds.ll_minus);
        Flows.click(rooms, ViewIds.btn_close);
        assertEquals(rooms.getString(StringRes.warning_hotel_check_your_room_count), Device.dialogMessage());
        Flows.pressInDialog(DialogInterface.BUTTON_POSITIVE);
        // After adding a plain double from row 1, closing is accepted and the header follows the
        // new choice.
        FlightSteps.press(list, 1, ViewIds.ll_plus);
        Flows.click(rooms, ViewIds.btn_close);
        assertTrue(device.runUntil(() -> device.top() == detail, 10000));
        assertEquals("Double room", ((TextView) detail.headerView.findViewById(ViewIds.tv_roomName)).getText().toString());

        PassengersPaymentBaseActivity checkout = checkout(detail);
        // The phone checkout also offers a reservation button next to buying.
        assertTrue(checkout.findViewById(R.id.btn_reservation).isShown());
        PaymentSteps.fillPassenger(checkout, 0, "Ayla", "Demir", LocalDate.of(1980, 3, 4));
        PaymentSteps.fillPassenger(checkout, 1, "Can", "Demir", LocalDate.of(1979, 5, 6));
        // The balance is read just before buying so the check further down can prove the account
        // was charged exactly the order's totalPrice, within 0.001.
        double balance = Device.service().accounts.agency(10).get("balance").getAsDouble();
        Flows.click(checkout, ViewIds.btn_buy);
        assertTrue(device.runUntil(() -> device.top() instanceof HotelSuccessActivity, 10000));

        Activity success = device.top();
        JsonObject order = order(success);
        assertEquals(order.get("voucher").getAsString(), text(success, ViewIds.tv_hotel_voucher));
        // A stay paid from the account is stored with status 4, payment type ACCOUNT and both
        // passengers.
        assertEquals(4, order.get("status").getAsInt());
        assertEquals("ACCOUNT", order.get("paymentType").getAsString());
        assertEquals(2, order.getAsJsonArray("people").size());
        assertEquals(balance - order.get("totalPrice").getAsDouble(), Device.service().accounts.agency(10).get("balance").getAsDouble(), 0.001);
        assertEquals(success.getString(StringRes.title_hotel_full_payment), text(success, ViewIds.tv_paymentType));

        // The success screen's cancellation policy opens a summary whose list has two entries.
        Flows.click(success, ViewIds.tv_hotelCancellationPolicy);
        assertTrue(device.runUntil(() -> device.top() instanceof DialogHotelSummary, 10000));
        assertEquals(2, ((ListView) device.top().findViewById(ViewIds.lv_hotelSummary)).getAdapter().getCount());
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp-land")
    public void aStayWithAChildIsReservedOnATabletWithoutPaying() throws Exception {
        // The qualifier on this test gives a large landscape screen, so the tablet layouts and
        // tablet checkout are used.
        HotelMainActivity main = HotelSteps.openHotelSearch(device);
        HotelSteps.pickDestination(device, main, "blue bay", ViewIds.lv_hotelsName, 0);
        // One child is added with age 5; the third passenger's birth date is later checked against
        // that age.
        Flows.click(main, ViewIds.btn_childPlus);
        Flows.type(main, ViewIds.et_childAges, "5");
        HotelSearchResultActivity results = HotelSteps.search(device, main, LocalDate.now().plusDays(30), 2);
        // On the tablet results, the sort button is absent and a sorting view is shown instead,
        // which is the reverse of the phone layout checked in HotelSearchTest.
        assertNull(results.findViewById(ViewIds.btnSort));
        assertTrue(results.findViewById(ViewIds.vtv_sorting).isShown());
        HotelDetailActivity detail = HotelSteps.openHotel(device, results, 0);
        PassengersPaymentBaseActivity checkout = checkout(detail);
        assertTrue(checkout instanceof PassengersPaymentInfoTabletActivity);

        PaymentSteps.fillPassenger(checkout, 0, "Ayla", "Demir", LocalDate.of(1980, 3, 4));
        PaymentSteps.fillPassenger(checkout, 1, "Can", "Demir", LocalDate.of(1979, 5, 6));
        // A birth date two years back does not match the declared age, and the app answers with a
        // message that contains the age 5.
        PaymentSteps.passenger(checkout, 2).findViewById(R.id.et_birthdate).performClick();
        LocalDate tooYoung = LocalDate.now().minusYears(2);
        Flows.pickDate(tooYoung.getYear(), tooYoung.getMonthValue(), tooYoung.getDayOfMonth());
        assertTrue(Device.dialogMessage().contains("5"));
        Flows.pressInDialog(DialogInterface.BUTTON_POSITIVE);
        // A date five years and two months back fits the declared age of 5, so this passenger is
        // accepted.
        PaymentSteps.fillPassenger(checkout, 2, "Deniz", "Demir", LocalDate.now().minusYears(5).minusMonths(2));
        double balance = Device.service().accounts.agency(10).get("balance").getAsDouble();

        // Reserving sends no payment, which is why the balance read above must come back
        // unchanged.
        Flows.click(checkout, ViewIds.btn_reservation);
        assertTrue(device.runUntil(() -> device.top() instanceof HotelSuccessActivity, 10000));
        JsonObject order = order(device.top());
        // A reservation is stored with status 3, and the third person is typed CHILD.
        assertEquals(3, order.get("status").getAsInt());
        assertEquals("CHILD", order.getAsJsonArray("people").get(2).getAsJsonObject().get("personType").getAsString());
        assertEquals(balance, Device.service().accounts.agency(10).get("balance").getAsDouble(), 0.001);
        assertEquals(device.top().getString(StringRes.msg_maked_reservation), text(device.top(), ViewIds.tv_paymentType));
    }

    @Test
    public void aRequestForARoomOnRequestIsPaidByCardWithThreeDSecureAtAChosenCommission() throws Exception {
        HotelMainActivity main = HotelSteps.openHotelSearch(device);
        HotelSteps.pickDestination(device, main, "pine", ViewIds.lv_hotelsName, 0);
        // The destination "pine" leads to a room that is only sold on request, so the buy button
        // shows the send-request title in upper case.
        PassengersPaymentBaseActivity checkout = checkout(HotelSteps.openHotel(device, HotelSteps.search(device, main, LocalDate.now().plusDays(20), 2), 0));
        assertEquals(checkout.getString(StringRes.title_general_send_request_buy).toUpperCase(), ((TextView) checkout.findViewById(R.id.btn_buy)).getText().toString());

        // The price detail dialog lets the agency choose its commission; option 0 is stored as an
        // agencyCommRate of 0.
        Flows.click(checkout, ViewIds.ll_hotelTotalPriceView);
        assertTrue(device.runUntil(() -> device.top() instanceof DialogHotelPriceDetail, 10000));
        Flows.click(device.top(), ViewIds.et_agencyCommRate);
        Flows.chooseInDialog(0);
        Flows.click(device.top(), ViewIds.btn_close);
        assertTrue(device.runUntil(() -> device.top() == checkout, 10000));

        PaymentSteps.fillPassenger(checkout, 0, "Ayla", "Demir", LocalDate.of(1980, 3, 4));
        PaymentSteps.fillPassenger(checkout, 1, "Can", "Demir", LocalDate.of(1979, 5, 6));
        // The card path goes through PaymentSteps' 3D Secure step before the success screen
        // appears.
        Flows.click(checkout, ViewIds.btn_creditCard);
        PaymentSteps.fillCard(device, checkout, "AYLA DEMIR", "4543600000000003", 2);
        PaymentSteps.buyWithThreeDSecure(device, checkout);
        assertTrue(device.runUntil(() -> device.top() instanceof HotelSuccessActivity, 10000));
        JsonObject order = order(device.top());
        assertEquals(8, order.get("status").getAsInt());
        assertEquals(0, order.get("agencyCommRate").getAsInt());
        // The last card payment uses the voucher as its reference. It charges the total minus the
        // agency commission, within 0.01.
        JsonObject card = PaymentSteps.lastCardPayment();
        assertEquals(order.get("voucher").getAsString(), card.get("reference").getAsString());
        assertEquals(order.get("priceDetail").getAsJsonObject().get("totalAmount").getAsDouble()
                - order.get("priceDetail").getAsJsonObject().get("agencyCommission").getAsDouble(), card.get("amount").getAsDouble(), 0.01);
        assertTrue(device.top().findViewById(ViewIds.ll_reservationInfo).isShown());
        // At least one call must have reached the 3D forward path of the booking service;
        // assertFalse on noneMatch expresses "some call matches".
        assertFalse(Device.service().getCalls().stream().noneMatch(call -> call.startsWith("/rest/hotel/makebooking/3d/forward/")));
    }
}
