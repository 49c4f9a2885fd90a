/*
 * Sends one order's details to a single contact, either an email address or a phone number, by
 * building a request model and submitting it through ApiRequests.sendOrderDetail. The constructor
 * only stores its arguments in public fields; sendOrderDetails and its callbacks read them later.
 * Every outcome becomes one message, including network errors. showMessage hands that message to
 * the first non-null, non-finishing activity of four, checked in a fixed order, and drops it if
 * none qualifies.
 */
package app.booking.callbacks;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.activity.flight.FlightSuccessActivity;
import com.drateno.activity.orders.OrderFlightDetailActivity;
import com.drateno.activity.orders.OrderHotelDetailActivity;
import com.drateno.activity.orders.OrderTransferDetailActivity;
import com.drateno.service.models.base.SuccessResponseModel;
import com.drateno.service.models.orders.SendOrderDetailRequestModel;

import app.res2.StringRes;
import api.ApiRequests;
import api.ErrorMessages;
import app.session.AppState;

/**
 * Sends order details by email or SMS and shows the result
 * on whichever order activity is still alive.
 */
public class OrderDetailSender {

    /**
     * Used for ApiRequests, the secure check and every string lookup in the callbacks.
     */
    public Context context;
    /**
     * Passed unchanged to sendOrderDetail.
     */
    public int productType;
    /**
     * Decides which request field receives contact and which success or failure strings are shown.
     */
    public boolean sendByEmail;
    public int orderNumber;
    /**
     * Holds an email address when sendByEmail is true, otherwise a phone number.
     */
    public String contact;

    // Any of these may be null - depends on which activity triggered the flow
    public FlightSuccessActivity flightActivity;
    public OrderFlightDetailActivity flightDetailActivity;
    public OrderHotelDetailActivity hotelDetailActivity;
    public OrderTransferDetailActivity transferDetailActivity;

    /**
     * Nothing is validated here, so a null contact or all-null activities are only noticed when
     * the request or showMessage runs.
     */
    public OrderDetailSender(Context context, int productType, boolean sendByEmail,
                             int orderNumber, String contact,
                             FlightSuccessActivity flightActivity,
                             OrderFlightDetailActivity flightDetailActivity,
                             OrderHotelDetailActivity hotelDetailActivity,
                             OrderTransferDetailActivity transferDetailActivity) {
        this.context = context;
        this.productType = productType;
        this.sendByEmail = sendByEmail;
        this.orderNumber = orderNumber;
        this.contact = contact;
        this.flightActivity = flightActivity;
        this.flightDetailActivity = flightDetailActivity;
        this.hotelDetailActivity = hotelDetailActivity;
        this.transferDetailActivity = transferDetailActivity;
    }

    // -------------------------------------------------------------------------
    // Public API
    // -------------------------------------------------------------------------

    public void sendOrderDetails() {
        SendOrderDetailRequestModel model = new SendOrderDetailRequestModel();
        // The body carries orderNumber, while productType picks the endpoint in sendOrderDetail
        // below.
        model.setOrderId(orderNumber);

        // Only one channel flag is set to true. The other channel's address field is sent as an
        // empty string rather than left unset.
        if (sendByEmail) {
            model.setEmail(contact);
            model.setGsm("");
            model.setSendEmail(true);
        } else {
            model.setEmail("");
            model.setGsm(contact);
            model.setSendSms(true);
        }

        ApiRequests requests = new ApiRequests(context);
        requests.sendOrderDetail(
                productType,
                model,
                new Response.Listener<SuccessResponseModel.Response>() {
                    @Override
                    public void onResponse(SuccessResponseModel.Response response) {
                        if (response != null) {
                            // Applied for any non-null response before the outcome is decided.
                            AppState.getInstance().applySecureCheck(context, response.getSecureCheck());
                        }
                        if (response != null && response.getResult() != null && response.getResult().isSuccess()) {
                            // For example, with sendByEmail true this shows the sent-email success
                            // text, and with false the sent-to-phone text.
                            String successMsg = sendByEmail
                                    ? context.getResources().getString(StringRes.msg_success_sent_email)
                                    : context.getResources().getString(StringRes.msg_success_sent_phone);
                            showMessage(successMsg);
                        } else if (response != null && response.getError() != null && response.getError().getUserMessage() != null) {
                            showMessage(response.getError().getUserMessage());
                        } else {
                            String failMsg = sendByEmail
                                    ? context.getResources().getString(StringRes.msg_fail_sent_email)
                                    : context.getResources().getString(StringRes.msg_fail_sent_phone);
                            showMessage(failMsg);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley network or HTTP failures are converted to readable text by
                        // ErrorMessages.
                        showMessage(ErrorMessages.getErrorMessage(error, context));
                    }
                }
        );
    }

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------

    /**
     * Delivers the given message to the first originating activity that is still alive.
     */
    public final void showMessage(String message) {
        // The order matters: if flightActivity and hotelDetailActivity are both alive, only
        // flightActivity gets the message. Success texts also go through these error-display
        // methods, and each activity type uses its own method.
        if (flightActivity != null && !flightActivity.isFinishing()) {
            flightActivity.showErrorMessage(message);
        } else if (flightDetailActivity != null && !flightDetailActivity.isFinishing()) {
            flightDetailActivity.showErrorMessage(message);
        } else if (hotelDetailActivity != null && !hotelDetailActivity.isFinishing()) {
            hotelDetailActivity.onLoadError(message);
        } else if (transferDetailActivity != null && !transferDetailActivity.isFinishing()) {
            transferDetailActivity.showErrorAndDismiss(message);
        }
        // If no activity is alive, the message is dropped.
    }
}
