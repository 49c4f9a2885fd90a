/*
 * Books a daily tour and completes its 3D forward step, reporting results to the payment screen
 * with the booking response attached. bookTour reads the search id, tour date and hotel from
 * DailyTourSession, the price detail from AppState, and the passengers, notes and contact data
 * from UserSession, then calls bookDailyTour. forward3dCallback later sends the callback
 * parameters, with the payment guid from the same user selection, to forwardDailyTourBooking3d.
 * Both listeners handle responses the same way and pass the result to onDailyTourBooked through
 * showResult, or null on failure.
 */
package app.booking.callbacks;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.res2.StringRes;
import api.ApiRequests;
import api.ErrorMessages;
import app.session.AppState;
import app.session.DailyTourSession;
import app.session.UserSession;
import com.drateno.activity.payment.PassengersPaymentBaseActivity;
import com.drateno.models.passengers.PassengerModel;
import com.drateno.service.models.dailytourmakebooking.TourBookRequestModel;
import com.drateno.service.models.dailytourmakebooking.TourBookResponseModel;
import com.drateno.service.models.flightmaketicket.CreditCardInfo;
import com.drateno.service.models.threeDForward.ThreeDForwardRequestModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class TourBookingHelper {
    public Context context;
    public PassengersPaymentBaseActivity activity;
    public UserSession session;
    public DailyTourSession searchState;
    /**
     * isoDateFormat writes the date for the request; dottedDateFormat reads the session's
     * day.month.year tour date.
     */
    public SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US),
            dottedDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.US);

    public TourBookingHelper(Context context, PassengersPaymentBaseActivity activity) {
        session = UserSession.getInstance();
        searchState = DailyTourSession.getInstance();
        this.context = context;
        this.activity = activity;
    }

    /**
     * result is non-null only on success; nothing is delivered when the activity is null or
     * finishing.
     */
    public final void showResult(boolean success, String errorMessage, TourBookResponseModel result) {
        if (activity != null && !activity.isFinishing()) {
            activity.onDailyTourBooked(success, errorMessage, result);
        }
    }

    /**
     * callBackParams is passed on as received. The session's user selection must be set, because
     * the payment guid is read from it.
     */
    public void forward3dCallback(String callBackParams) {
        ThreeDForwardRequestModel requestModel = new ThreeDForwardRequestModel();
        requestModel.setCallbackParams(callBackParams);
        requestModel.setPaymentGuid(searchState.getUserSelection().getPaymentGuid());
        ApiRequests requests = new ApiRequests(context);
        requests.forwardDailyTourBooking3d(requestModel, new Response.Listener<TourBookResponseModel.Response>() {
            @Override
            public void onResponse(TourBookResponseModel.Response response) {
                if (response != null) {
                    AppState.getInstance().applySecureCheck(context, response.getSecureCheck());
                }

                // An error counts only when it has a user message; an error without one falls
                // through, so a present result is still reported as success.
                if (response != null && response.getError() != null && response.getError().getUserMessage() != null) {
                    showResult(false, response.getError().getUserMessage(), null);
                } else if (response != null && response.getResult() != null) {
                    showResult(true, "", response.getResult());
                } else {
                    showResult(false, context.getResources().getString(StringRes.error_unexpected_error_has_occurred), null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showResult(false, ErrorMessages.getErrorMessage(error, context), null);
            }
        });
    }

    public void bookTour(CreditCardInfo creditCardInfo, int installmentId, int pickupPointId,
                         boolean reservation, boolean passportMode, int paymentOption, boolean use3d, boolean isSendSms) {
        TourBookRequestModel requestModel = new TourBookRequestModel();

        // With reservation true, the card is cleared and reserve is set even if option 2 or 3 was
        // chosen. Option 1 without the flag takes the same branch but sends reserve as false.
        // Option 2 sends the card and installment id, option 3 pays from overnight with no card,
        // and other values leave these fields unset.
        if (reservation || paymentOption == 1) //rezervasyon
        {
            requestModel.setCreditCard(null);
            requestModel.setPayFromCC(false);
            requestModel.setPayFromOvernight(false);
            requestModel.setReserve(reservation);
        } else if (paymentOption == 2) //kredi kartı
        {
            requestModel.setPayFromCC(true);
            requestModel.setPayFromOvernight(false);
            requestModel.setCreditCard(creditCardInfo);
            requestModel.setInstallmentId(installmentId);
        } else if (paymentOption == 3) {
            requestModel.setPayFromOvernight(true);
            requestModel.setPayFromCC(false);
            requestModel.setCreditCard(null);
        }

        if (searchState.getHotelAutoComplete() != null) {
            // The autocomplete id's first character is dropped and the rest is read as
            // hexadecimal, then narrowed to int; for example, an id of "H1A" gives hotel id 26.
            // Without a selected hotel the field stays unset.
            int hotelId = (int) Long.parseLong(searchState.getHotelAutoComplete().getAutoCompleteId().substring(1), 16); //ilk karakteri atlıyoruz.
            requestModel.setHotelId(hotelId);
        }
        requestModel.setUseRealPostbackUrl(true);
        requestModel.setUse3d(use3d);
        requestModel.setSendSms(isSendSms);
        requestModel.setSearchId(searchState.getUserSelection().getSearchId());
        // Throws if AppState holds no daily tour price detail, before any request is queued.
        requestModel.setPriceDetailId(AppState.getInstance().getDailyTourPriceDetail().getPriceDetailId());
        requestModel.setPickupPointId(pickupPointId);
        requestModel.setAgencyNotes(session.getAgencyNote());
        requestModel.setPassengers(new ArrayList<>());
        requestModel.setContactInfo(session.buildContactInfo());

        try {
            // The tour date is reordered from day.month.year to year-month-day. If it fails to
            // parse, the field stays unset and the booking is still sent.
            requestModel.setTourDate(isoDateFormat.format(dottedDateFormat.parse(searchState.getUserSelection().getTourDate())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Passengers are converted in session order, all with the same passportMode flag.
        for (PassengerModel passengerModel : session.getPassengers()) {
            requestModel.getPassengers().add(PassengerModel.convertDailyTourPersonModel(passengerModel, passportMode));
        }

        ApiRequests requests = new ApiRequests(context);
        // The listeners here match forward3dCallback's: the secure check comes first, then error
        // message, result, or the generic string.
        requests.bookDailyTour(requestModel, new Response.Listener<TourBookResponseModel.Response>() {
            @Override
            public void onResponse(TourBookResponseModel.Response response) {
                if (response != null) {
                    AppState.getInstance().applySecureCheck(context, response.getSecureCheck());
                }

                if (response != null && response.getError() != null && response.getError().getUserMessage() != null) {
                    showResult(false, response.getError().getUserMessage(), null);
                } else if (response != null && response.getResult() != null) {
                    showResult(true, "", response.getResult());
                } else {
                    showResult(false, context.getResources().getString(StringRes.error_unexpected_error_has_occurred), null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showResult(false, ErrorMessages.getErrorMessage(error, context), null);
            }
        });
    }
}
