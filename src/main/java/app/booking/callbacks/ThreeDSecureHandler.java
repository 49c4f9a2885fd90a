/*
 * Forwards the parameters returned after a 3-D Secure step, together with the payment guid from
 * the ticket response held in AppState. It replaces that stored ticket response with the server's
 * new result. forward3DSecure depends on an earlier step having put a ticket response into
 * AppState. Every outcome reaches the payment activity through onFlightBooked.
 */
package app.booking.callbacks;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.activity.payment.PassengersPaymentBaseActivity;
import com.drateno.service.models.flightmaketicket.MakeTicketResponse;
import com.drateno.service.models.threeDForward.ThreeDForwardRequestModel;

import app.res2.StringRes;
import api.ApiRequests;
import api.ErrorMessages;
import app.session.AppState;

public class ThreeDSecureHandler {

    private Context context;
    private PassengersPaymentBaseActivity paymentActivity;

    public ThreeDSecureHandler(Context context, PassengersPaymentBaseActivity paymentActivity) {
        this.context = context;
        this.paymentActivity = paymentActivity;
    }

    public void forward3DSecure(String params, boolean isReserved) {
        // Precondition: AppState must already hold a ticket response, and its payment guid links
        // this forward to that payment.
        MakeTicketResponse response = AppState.getInstance().getTicketResponse();
        ThreeDForwardRequestModel threeDForwardRequestModel = new ThreeDForwardRequestModel();
        threeDForwardRequestModel.setCallbackParams(params);
        threeDForwardRequestModel.setPaymentGuid(response.getPaymentGuid());
        ApiRequests apiRequests = new ApiRequests(context);
        // isReserved is passed unchanged to issueTicketOption along with the request.
        apiRequests.issueTicketOption(threeDForwardRequestModel, isReserved, new Response.Listener<MakeTicketResponse.Response>() {
            @Override
            public void onResponse(MakeTicketResponse.Response response) {
                if (response != null)
                    AppState.getInstance().applySecureCheck(context, response.getSecureCheck());
                // Unlike the other handlers, an error with a user message is checked before the
                // result, so that error wins even when a result is also present.
                if (response != null && response.getError() != null &&
                        response.getError().getUserMessage() != null) {
                    reportResult(false, response.getError().getUserMessage());
                } else if (response != null && response.getResult() != null) {
                    // Overwrites the stored ticket response, so a later forward uses the payment
                    // guid from this new result.
                    AppState.getInstance().setTicketResponse(response.getResult());
                    reportResult(true, "");
                } else {
                    // Reached when the response is null, or has neither a usable error message nor
                    // a result.
                    reportResult(false, context.getResources()
                            .getString(StringRes.error_unexpected_error_has_occurred));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // ErrorMessages turns the Volley error into display text using the context.
                reportResult(false, ErrorMessages.getErrorMessage(error, context));
            }
        });

    }

    private void reportResult(boolean success, String message) {
        if (paymentActivity != null && !paymentActivity.isFinishing()) {
            paymentActivity.onFlightBooked(success, message);
        }
    }
}
