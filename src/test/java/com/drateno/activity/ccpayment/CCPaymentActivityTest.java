/*
 * Robolectric tests for the credit-card top-up screen, reached after an admin login by going
 * through agency info. openPayment walks that path and waits until the office adapter exists,
 * because both tests start by tapping office row 0. One test turns card payment off for agency 10
 * in the stub service and expects a warning in place of the form. The other fills the form and
 * works through the installment and expiry dialogs. It then leaves one 3-D Secure attempt and
 * confirms a second, checking the new balance on screen and in the stub service.
 */
package com.drateno.activity.ccpayment;

import android.content.DialogInterface;

import com.drateno.R;
import com.drateno.activity.agencyinfo.AgencyInfoActivity;
import com.drateno.activity.payment.DialogCreditCardExpiration;
import com.drateno.activity.payment.DialogInstallmentOptions;
import com.drateno.activity.payment.ThreeDSecureDialogActivity;
import com.drateno.customview.wheelwidget.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apphost.Device;
import app.res2.StringRes;
import app.res2.ViewIds;
import testing.FlightSteps;
import testing.Flows;
import testing.PaymentSteps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CCPaymentActivityTest {

    @Rule
    public final Device device = new Device();

    /**
     * The wait needs officeAdapter to be non-null as well as the activity to be on top, since the
     * office rows tapped next come from that adapter. If a runUntil limit of 10000 passes without
     * the condition, assertTrue fails the test.
     */
    private CCPaymentActivity openPayment() throws Exception {
        Flows.click(Flows.logIn(device, Flows.ADMIN, Flows.ADMIN_PASSWORD), ViewIds.tv_agency_info);
        assertTrue(device.runUntil(() -> device.top() instanceof AgencyInfoActivity, 10000));
        Flows.click(device.top(), ViewIds.btn_ccPayment);
        assertTrue(device.runUntil(() -> device.top() instanceof CCPaymentActivity
                && ((CCPaymentActivity) device.top()).officeAdapter != null, 10000));
        return (CCPaymentActivity) device.top();
    }

    @Test
    public void anOfficeWithoutCardPaymentShowsTheWarningInPlaceOfTheForm() throws Exception {
        CCPaymentActivity payment = openPayment();
        // Clearing paymentByCC on agency 10 in the stub service happens after the screen opens and
        // before the office is tapped.
        Device.service().accounts.agency(10).addProperty("paymentByCC", false);
        FlightSteps.tap(payment.officeRecyclerView, 0);
        // The wait also requires no open dialog, so the warning is checked once loading has
        // finished.
        assertTrue(device.runUntil(() -> payment.warningNotAvailableView.isShown() && Device.dialog() == null, 10000));
        assertEquals(payment.getString(StringRes.warning_not_available_credit_card_payment), payment.warningNotAvailableView.getText().toString());
        assertFalse(payment.findViewById(ViewIds.et_cardNumber).isShown());
    }

    @Test
    public void aCardPaymentFromAgencyInfoRaisesTheBalance() throws Exception {
        CCPaymentActivity payment = openPayment();
        AgencyInfoActivity info = (AgencyInfoActivity) device.screen(AgencyInfoActivity.class);
        FlightSteps.tap(payment.officeRecyclerView, 0);
        assertTrue(device.runUntil(() -> payment.payToAccountLayout.isShown() && !payment.warningNotAvailableView.isShown(), 10000));

        Flows.type(payment, ViewIds.et_amount, "100");
        Flows.type(payment, ViewIds.et_amountFra, "50");
        Flows.type(payment, ViewIds.et_cardName, "AYLA");
        Flows.type(payment, ViewIds.et_cardSurname, "DEMIR");
        // The number is typed first in part and then in full. The installment section is only
        // awaited after the full number and the CVC are in.
        Flows.type(payment, ViewIds.et_cardNumber, "4111111");
        Flows.type(payment, ViewIds.et_cardNumber, "4111111111111111");
        Flows.type(payment, ViewIds.et_card_cvc, "456");
        assertTrue(device.runUntil(() -> payment.installmentOptionsLayout.isShown(), 10000));
        Flows.click(payment, R.id.radioInstallment);
        Flows.click(payment, ViewIds.tv_installmentOptions);
        assertTrue(device.runUntil(() -> device.top() instanceof DialogInstallmentOptions, 10000));
        android.widget.ListView plans = device.top().findViewById(ViewIds.lv_installmentOptions);
        // Clicks plan row 1 through the adapter's view. The installment rate text showing on the
        // payment screen proves the choice came back to the form.
        plans.getAdapter().getView(1, null, plans).performClick();
        assertTrue(device.runUntil(() -> device.top() == payment && payment.findViewById(ViewIds.tv_installmentsRate).isShown(), 10000));
        // Switching back to a single payment must hide the installment picker again.
        Flows.click(payment, ViewIds.radioSingle);
        assertFalse(payment.findViewById(ViewIds.tv_installmentOptions).isShown());
        Flows.click(payment, ViewIds.ll_expirationDate);
        assertTrue(device.runUntil(() -> device.top() instanceof DialogCreditCardExpiration, 10000));
        ((WheelView) device.top().findViewById(ViewIds.picker_year_wheel)).setCurrentItem(3);
        Flows.click(device.top(), ViewIds.btnOk);
        assertTrue(device.runUntil(() -> device.top() == payment, 10000));
        android.widget.TextView expiryYear = payment.findViewById(ViewIds.tv_card_year);
        String savedYear = expiryYear.getText().toString();
        // The year index as stored a year ago, when the dialog's list began a year earlier
        app.session.UserSession.getInstance().setCardExpireYearIndex(4);
        // Reopening and pressing OK without moving the wheel must keep the saved year text, even
        // with index 4 now in the session.
        Flows.click(payment, ViewIds.ll_expirationDate);
        assertTrue(device.runUntil(() -> device.top() instanceof DialogCreditCardExpiration, 10000));
        Flows.click(device.top(), ViewIds.btnOk);
        assertTrue(device.runUntil(() -> device.top() == payment, 10000));
        assertEquals(savedYear, expiryYear.getText().toString());

        Flows.click(payment, ViewIds.btn_pay);
        assertTrue(device.runUntil(() -> device.top() instanceof ThreeDSecureDialogActivity, 10000));
        // Closing the 3-D Secure screen unconfirmed must bring back an enabled pay button, so a
        // second attempt can be made.
        device.top().finish();
        assertTrue(device.runUntil(() -> device.top() == payment && payment.findViewById(ViewIds.btn_pay).isEnabled(), 10000));
        Flows.click(payment, ViewIds.btn_pay);
        PaymentSteps.confirmThreeDSecure(device);
        // The confirmation must contain 100,50, built from whole part 100 and fraction 50 with a
        // comma as the decimal separator.
        assertTrue(device.runUntil(() -> Device.dialogMessage() != null && Device.dialogMessage().contains("100,50"), 10000));
        Flows.pressInDialog(DialogInterface.BUTTON_POSITIVE);
        // The agency info instance captured at the start must be on top again. Its balance text
        // must begin with 601,25, matching the 601.25 stored by the stub service below.
        assertTrue(device.runUntil(() -> device.top() == info && info.balanceText.getText().toString().startsWith("601,25"), 10000));
        assertEquals(601.25, Device.service().accounts.agency(10).get("balance").getAsDouble(), 0.001);
    }
}
