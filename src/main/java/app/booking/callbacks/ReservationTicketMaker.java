/*
 * Turns an existing reservation order into a ticket and reports the outcome to the payment screen.
 * makeTicketFromReservation fills a request from the order id, the office id, the stored agency
 * extra and the chosen payment option. It sends the request with issueTicketFromReservation,
 * stores a returned ticket in AppState, and calls onFlightBooked through showResult.
 */
package app.booking.callbacks;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.res2.StringRes;
import api.ApiRequests;
import api.ErrorMessages;
import app.session.AppState;
import com.drateno.activity.payment.PassengersPaymentBaseActivity;
import com.drateno.service.models.flightmaketicket.CreditCardInfo;
import com.drateno.service.models.flightmaketicket.MakeTicketFromReservationRequest;
import com.drateno.service.models.flightmaketicket.MakeTicketResponse;

public class ReservationTicketMaker {
    public PassengersPaymentBaseActivity activity;
    public Context context;

    public ReservationTicketMaker(Context context, PassengersPaymentBaseActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Forwards only while the activity exists and is not finishing.
     */
    public final void showResult(boolean success, String errorMessage) {
        if (activity != null && !activity.isFinishing()) {
            activity.onFlightBooked(success, errorMessage);
        }
    }

    /**
     * orderId names the order being ticketed and officeId is sent as the requested office; neither
     * value is checked here.
     */
    public void makeTicketFromReservation(String installmentKey, int orderId, int paymentOption,
                                          CreditCardInfo cci, boolean use3d, int officeId) {
        MakeTicketFromReservationRequest makeTicketRequest = new MakeTicketFromReservationRequest();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        makeTicketRequest.setCip(false);
        makeTicketRequest.setOrderId(orderId);
        makeTicketRequest.setUse3d(use3d);
        // Read from default shared preferences; a missing value sends 0.
        makeTicketRequest.setAgencyExtra(prefs.getFloat("AGENCYCOM", 0.0F));
        makeTicketRequest.setRequestedOfficeId(officeId);
        makeTicketRequest.setUseRealPostbackUrl(true);

        // Option 1 attaches the card info but does not pay from the card. Option 2 pays from the
        // card with the installment key. Any other value leaves all payment fields unset.
        if (paymentOption == 1) //rezervasyon
        {
            makeTicketRequest.setCreditCardInfo(cci);
            makeTicketRequest.setPayFromCC(false);
            makeTicketRequest.setPayFromOvernight(false);
        } else if (paymentOption == 2) //kredi kartı
        {
            makeTicketRequest.setPayFromCC(true);
            makeTicketRequest.setPayFromOvernight(false);
            makeTicketRequest.setCreditCardInfo(cci);
            makeTicketRequest.setInstallmentKey(installmentKey);
        }

        ApiRequests requests = new ApiRequests(context);
        requests.issueTicketFromReservation(makeTicketRequest, new Response.Listener<MakeTicketResponse.Response>() {
            @Override
            public void onResponse(MakeTicketResponse.Response response) {
                if (response != null) {
                    AppState.getInstance().applySecureCheck(context, response.getSecureCheck());
                }

                // An error is reported only when it carries a user message. Otherwise a present
                // result is stored with setTicketResponse before onFlightBooked runs, and a
                // response with neither gets the generic message.
                if (response != null && response.getError() != null && response.getError().getUserMessage() != null) {
                    showResult(false, response.getError().getUserMessage());
                } else if (response != null && response.getResult() != null) {
                    AppState.getInstance().setTicketResponse(response.getResult());
                    showResult(true, "");
                } else {
                    showResult(false, context.getResources().getString(StringRes.error_unexpected_error_has_occurred));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showResult(false, ErrorMessages.getErrorMessage(error, context));
            }
        });
    }
}
