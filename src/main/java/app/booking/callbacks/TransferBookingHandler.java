/*
 * Builds transfer booking requests from two session singletons: TransferSession for the chosen
 * transfer and UserSession for the passengers and agency note. Requests go out through
 * ApiRequests. submitBooking places the booking with a chosen payment mode. finish3dPayment
 * forwards 3D callback data together with the payment GUID held in the transfer selection. Both
 * paths apply the secure check to any non-null response and end in relayBookingResult, which
 * reaches the payment activity only while it is not finishing. Their response handlers differ in
 * order: submitBooking checks for a result before an error, while finish3dPayment checks for an
 * error message first.
 */
package app.booking.callbacks;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.activity.payment.PassengersPaymentBaseActivity;
import com.drateno.models.passengers.PassengerModel;
import com.drateno.models.transfer.TransferDetailInfoModel;
import com.drateno.models.transfer.TransferUserSelectionModel;
import com.drateno.service.models.flightmaketicket.CreditCardInfo;
import com.drateno.service.models.threeDForward.ThreeDForwardRequestModel;
import com.drateno.service.models.transfermakebooking.TransferMakeBookingRequest;
import com.drateno.service.models.transfermakebooking.TransferMakeBookingResponse;
import com.drateno.service.models.transfermakebooking.TransferPeopleModel;
import com.drateno.service.models.transfermakebooking.TransferTimesModel;
import com.drateno.util.general.StringUtils;

import java.util.ArrayList;
import java.util.List;

import app.res2.StringRes;
import api.ApiRequests;
import api.ErrorMessages;
import app.session.AppState;
import app.session.TransferSession;
import app.session.UserSession;

/**
 * Submits a transfer booking or finishes its 3D payment and passes the
 * result to PassengersPaymentBaseActivity.
 */
public class TransferBookingHandler {

    /**
     * Used for ApiRequests, the secure check and the generic error string.
     */
    public Context context;
    /**
     * Receives every outcome through onTransferBooked; if it is null, results are dropped.
     */
    public PassengersPaymentBaseActivity paymentActivity;

    /**
     * Both session instances are fetched once in the constructor and reused by the builders and
     * both request paths.
     */
    public TransferSession transferSession;
    public UserSession paymentSession;
    public TransferBookingHandler(Context context, PassengersPaymentBaseActivity paymentActivity) {
        this.transferSession = TransferSession.getInstance();
        this.paymentSession = UserSession.getInstance();
        this.context = context;
        this.paymentActivity = paymentActivity;
    }

    // -------------------------------------------------------------------------
    // Request builders
    // -------------------------------------------------------------------------

    public final List<TransferPeopleModel> buildPassengerList() {
        // Produces one TransferPeopleModel per passenger, in list order; an empty passenger list
        // gives an empty list. Gender and person type are converted with toString, so a null value
        // in either would throw NullPointerException.
        List<TransferPeopleModel> peopleList = new ArrayList<>();
        for (int i = 0; i < paymentSession.getPassengers().size(); i++) {
            TransferPeopleModel person = new TransferPeopleModel();
            PassengerModel passenger = paymentSession.getPassengers().get(i);
            person.setName(passenger.getName());
            person.setSurname(passenger.getSurname());
            person.setGender(passenger.getGender().toString());
            person.setPeopleType(passenger.getPersontype().toString());
            // Nationality is copied as is, while a null email or phone below is replaced with an
            // empty string.
            person.setClientNationality(passenger.getClientNationality());
            person.setEmail(passenger.getEmail() == null ? "" : passenger.getEmail());
            person.setGsm(passenger.getMobilePhone() == null ? "" : passenger.getMobilePhone());
            peopleList.add(person);
        }
        return peopleList;
    }

    /**
     * The list always starts with the outbound leg. A return leg is second only when a return date
     * exists, so a one-way trip gives one entry and a round trip gives two.
     */
    public final List<TransferTimesModel> buildTransferTimes() {
        List<TransferTimesModel> times = new ArrayList<>();
        TransferUserSelectionModel selection = transferSession.getUserSelection();

        TransferTimesModel outbound = new TransferTimesModel();
        TransferDetailInfoModel depInfo = selection.getDepartureInfo();
        // The outbound leg takes its times and its departure flight number from the departure
        // info.
        outbound.setDepFlightNo(depInfo.getDepFlightNo());
        outbound.setDephour(depInfo.getDephour());
        outbound.setDepmin(depInfo.getDepmin());
        outbound.setArrhour(depInfo.getArrhour());
        outbound.setArrmin(depInfo.getArrmin());
        times.add(outbound);

        // A return leg is added only when a return date is set
        if (!StringUtils.isEmpty(selection.getToDate())) {
            TransferTimesModel returnBooking = new TransferTimesModel();
            TransferDetailInfoModel arrInfo = selection.getArrivalInfo();
            // The return leg reads the arrival info and sets the arrival flight number, not the
            // departure one.
            returnBooking.setArrFlightNo(arrInfo.getArrFlightNo());
            returnBooking.setDephour(arrInfo.getDephour());
            returnBooking.setDepmin(arrInfo.getDepmin());
            returnBooking.setArrhour(arrInfo.getArrhour());
            returnBooking.setArrmin(arrInfo.getArrmin());
            times.add(returnBooking);
        }
        return times;
    }
    // -------------------------------------------------------------------------
    // Transfer booking and 3D payment
    // -------------------------------------------------------------------------

    public void finish3dPayment(String callBackModelJson) {
        ThreeDForwardRequestModel model = new ThreeDForwardRequestModel();
        // The callback JSON is passed through as an opaque string.
        model.setCallbackParams(callBackModelJson);
        // Pairs the callback data with the payment GUID stored on the current transfer selection.
        model.setPaymentGuid(transferSession.getUserSelection().getPaymentGuid());

        ApiRequests requests = new ApiRequests(context);
        requests.forwardTransferBooking3d(
                model,
                new Response.Listener<TransferMakeBookingResponse.Response>() {
                    @Override
                    public void onResponse(TransferMakeBookingResponse.Response response) {
                        if (response != null) {
                            AppState.getInstance().applySecureCheck(context, response.getSecureCheck());
                        }
                        // An error message is checked before the result, so a response carrying
                        // both counts as a failure here.
                        if (response != null && response.getError() != null && response.getError().getUserMessage() != null) {
                            relayBookingResult(false, response.getError().getUserMessage(), null);
                        } else if (response != null && response.getResult() != null) {
                            relayBookingResult(true, "", response.getResult());
                        } else {
                            // Reached when the response is null, or when it has neither a usable
                            // error message nor a result.
                            relayBookingResult(false, context.getResources().getString(StringRes.error_unexpected_error_has_occurred), null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        relayBookingResult(false, ErrorMessages.getErrorMessage(error, context), null);
                    }
                }
        );
    }

    /**
     * @param ccInfo        credit card info, used only when paymentType is 2
     * @param paymentType   1 = neither card nor overnight, 2 = credit card, 3 = overnight
     * @param installmentId installment, used only when paymentType is 2
     * @param is3D          whether 3D payment is used
     * @param useESMS       whether an SMS is sent
     */
    public void submitBooking(CreditCardInfo ccInfo, int paymentType, int installmentId, boolean is3D, boolean useESMS) {

        // Counts, times, commission, currency and passengers come from the sessions at call time,
        // so they must already be filled in.
        TransferMakeBookingRequest model = new TransferMakeBookingRequest();
        TransferUserSelectionModel selection = transferSession.getUserSelection();

        model.setAgencyNote(paymentSession.getAgencyNote());
        model.setSearchDetailId(selection.getSearchId());
        model.setAdult(selection.getAdultCount());
        model.setChild(selection.getChildCount());
        model.setInfant(selection.getInfantCount());
        model.setTimes(buildTransferTimes());
        model.setAgencyCommision(selection.getAgencyCommision());
        model.setCurrency(selection.getCurrency());
        model.setPeople(buildPassengerList());
        model.setUse3d(is3D);
        model.setSendSms(useESMS);
        model.setUseRealPostbackUrl(true);

        // For example, paymentType 2 sets payFromCC, the card and the installment, while 1 clears
        // both flags and the card. Any value other than 1, 2 or 3 sets none of these fields, and
        // installmentId is only sent for 2.
        if (paymentType == 1) {
            model.setCreditCard(null);
            model.setPayFromCC(false);
            model.setPayFromOvernight(false);
        } else if (paymentType == 2) {
            model.setPayFromCC(true);
            model.setPayFromOvernight(false);
            model.setCreditCard(ccInfo);
            model.setInstallmentId(installmentId);
        } else if (paymentType == 3) {
            model.setPayFromOvernight(true);
            model.setPayFromCC(false);
            model.setCreditCard(null);
        }

        ApiRequests requests = new ApiRequests(context);
        requests.makeTransferBooking(
                model,
                new Response.Listener<TransferMakeBookingResponse.Response>() {
                    @Override
                    public void onResponse(TransferMakeBookingResponse.Response response) {
                        if (response != null) {
                            AppState.getInstance().applySecureCheck(context, response.getSecureCheck());
                        }
                        // The result is checked before the error, so a response carrying both is
                        // reported as a success.
                        if (response != null && response.getResult() != null) {
                            relayBookingResult(true, "", response.getResult());
                        } else if (response != null && response.getError() != null && response.getError().getUserMessage() != null) {
                            relayBookingResult(false, response.getError().getUserMessage(), null);
                        } else {
                            // A null response, or one with no result and no usable error message,
                            // gets the generic unexpected-error text.
                            relayBookingResult(false, context.getResources().getString(StringRes.error_unexpected_error_has_occurred), null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        relayBookingResult(false, ErrorMessages.getErrorMessage(error, context), null);
                    }
                }
        );
    }



    // -------------------------------------------------------------------------
    // Callback relay
    // -------------------------------------------------------------------------

    public final void relayBookingResult(boolean success, String errorMessage, TransferMakeBookingResponse result) {
        // On failure, result is always null, and errorMessage is empty only on success.
        if (paymentActivity != null && !paymentActivity.isFinishing()) {
            paymentActivity.onTransferBooked(success, errorMessage, result);
        }
    }
}
