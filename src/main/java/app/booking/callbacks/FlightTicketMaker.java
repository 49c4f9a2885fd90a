/*
 * Builds a ticket request from the chosen price detail, stored preferences, session passengers and
 * selected brands, then either books a reservation or issues a ticket. makeTicket fills the
 * payment fields from the reservation flag and the payment option. It reads the price detail from
 * AppState and the passengers and contact data from UserSession, then picks makeReservation or
 * issueTicket. Each listener stores the returned result in AppState and reports to the payment
 * screen through showResult, so AppState must already hold a price detail when makeTicket is
 * called.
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
import app.session.FlightSearchSession;
import app.session.UserSession;
import com.drateno.activity.payment.PassengersPaymentBaseActivity;
import com.drateno.models.enums.IdentityType;
import com.drateno.models.flight.FlightSelectedBrandsModel;
import com.drateno.models.passengers.PassengerModel;
import com.drateno.service.models.flightmaketicket.CreditCardInfo;
import com.drateno.service.models.flightmaketicket.MakeReservationResponse;
import com.drateno.service.models.flightmaketicket.MakeTicketRequest;
import com.drateno.service.models.flightmaketicket.MakeTicketResponse;

import java.util.ArrayList;

public class FlightTicketMaker {
    public PassengersPaymentBaseActivity activity;
    public Context context;
    public UserSession session;

    public FlightTicketMaker(Context context, PassengersPaymentBaseActivity activity) {
        this.context = context;
        this.activity = activity;
        this.session = UserSession.getInstance();
    }

    /**
     * Calls onFlightBooked only while the activity exists and is not finishing.
     */
    public final void showResult(boolean success, String errorMessage) {
        if (activity != null && !activity.isFinishing()) {
            activity.onFlightBooked(success, errorMessage);
        }
    }

    public void makeTicket(boolean reservation, int paymentOption, String installmentKey,
                           CreditCardInfo cci, boolean isSendSms, IdentityType identityType,
                           boolean use3d) {
        MakeTicketRequest ticketRequest = new MakeTicketRequest();

        // The reservation flag wins over paymentOption. With reservation true and option 2, the
        // card info is still attached but payFromCC stays false, no installment key is set, and
        // the request goes to makeReservation. Options other than 1 and 2 leave all payment fields
        // unset.
        if (reservation || paymentOption == 1) //rezervasyon
        {
            ticketRequest.setCreditCardInfo(cci);
            ticketRequest.setPayFromCC(false);
            ticketRequest.setPayFromOvernight(false);
        } else if (paymentOption == 2) //kredi kartı
        {
            ticketRequest.setPayFromCC(true);
            ticketRequest.setPayFromOvernight(false);
            ticketRequest.setCreditCardInfo(cci);
            ticketRequest.setInstallmentKey(installmentKey);
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Throws if AppState holds no price detail, before any request is queued.
        ticketRequest.setPriceDetailId(AppState.getInstance().getPriceDetail().getId());
        // Both values come from default shared preferences; when they are absent, commission is
        // not discarded and the agency extra is 0.
        ticketRequest.setDiscardAgencyCommision(prefs.getBoolean("FDAC", false));
        ticketRequest.setAgencyExtra(prefs.getFloat("AGENCYCOM", 0.0F));
        ticketRequest.setCip(false);
        ticketRequest.setSendSms(isSendSms);
        ticketRequest.setUse3d(use3d);

        ticketRequest.setNotes(session.getAgencyNote());
        ticketRequest.setContactInfo(session.buildContactInfo());
        ticketRequest.setUseRealPostbackUrl(true);
        ticketRequest.setPassengers(new ArrayList<>());

        // Passengers are converted in session order, each with the same identity type passed in.
        for (PassengerModel passengerModel : session.getPassengers()) {
            ticketRequest.getPassengers().add(PassengerModel.convertToMakeTicketPassengerModel(passengerModel, identityType));
        }

        FlightSelectedBrandsModel selectedBrandsModel = FlightSearchSession.getInstance().getSelectedBrands();
        // With no brand selection, neither brand field is set. A segment-based selection sends the
        // list of ids; any other selection sends the single id.
        if (selectedBrandsModel != null) {
            //	un-brended ise null gider, aksi halde brand id'ler gider.
            if (selectedBrandsModel.isSegmentBrand()) {
                ticketRequest.setBrandedFareIds(selectedBrandsModel.getBrandedFareIds());
            } else {
                ticketRequest.setBrandedFareId(selectedBrandsModel.getBrandedFareId());
            }
        }

        ApiRequests requests = new ApiRequests(context);
        if (reservation) {
            requests.makeReservation(ticketRequest, new Response.Listener<MakeReservationResponse.Response>() {
                @Override
                public void onResponse(MakeReservationResponse.Response response) {
                    if (response != null) {
                        AppState.getInstance().applySecureCheck(context, response.getSecureCheck());
                    }

                    // An error counts only when it carries a user message. An error object with a
                    // null message falls through to the result check, so a response with both a
                    // result and such an error is reported as success.
                    if (response != null && response.getError() != null && response.getError().getUserMessage() != null) {
                        showResult(false, response.getError().getUserMessage());
                    } else if (response != null && response.getResult() != null) {
                        // The reservation result is stored before the screen is told, so AppState
                        // already holds it when onFlightBooked runs.
                        AppState.getInstance().setReservationResponse(response.getResult());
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
        } else {
            // Ticket issue uses the same order of checks but stores the result with
            // setTicketResponse.
            requests.issueTicket(ticketRequest, new Response.Listener<MakeTicketResponse.Response>() {
                @Override
                public void onResponse(MakeTicketResponse.Response response) {
                    if (response != null) {
                        AppState.getInstance().applySecureCheck(context, response.getSecureCheck());
                    }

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
}
