package app.booking.callbacks;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.activity.payment.PassengersPaymentBaseActivity;
import com.drateno.models.hotel.HotelAgencyCommisionModel;
import com.drateno.models.passengers.PassengerModel;
import com.drateno.service.models.flightmaketicket.CreditCardInfo;
import com.drateno.service.models.hotelmakebooking.MakeBookingRequestModel;
import com.drateno.service.models.hotelmakebooking.MakeBookingResponseModel;
import com.drateno.service.models.hotelpricedetail.HotelPaymentModel;
import com.drateno.service.models.threeDForward.ThreeDForwardRequestModel;
import com.drateno.util.security.CustomSecurePreferences;

import java.util.ArrayList;

import app.res2.StringRes;
import api.ApiRequests;
import api.ErrorMessages;
import app.types.ResponseTypes;
import app.session.AppState;
import app.session.HotelSearchSession;
import app.session.UserSession;

/**
 * Drives hotel booking flows ({@link #makeBooking} and
 * {@link #forwardThreeD}), resolves the payment model selected
 * by the user and hands the typed result back to the passengers
 * payment host.
 */
public class BookingLoader {
    public Context context;
    public HotelSearchSession session;
    public UserSession store;
    public PassengersPaymentBaseActivity activity;

    /**
     * Binds the loader to a context and the host activity that
     * receives the booking result.
     *
     * @param contextName  application context
     * @param activityName passenger/payment host
     */
    public BookingLoader(Context contextName,PassengersPaymentBaseActivity activityName){
        this.session=HotelSearchSession.getInstance();
        this.store= UserSession.getInstance();
        this.context=contextName;
        this.activity=activityName;
    }

    /**
     * Finds the {@link HotelPaymentModel} option matching the
     * given payment type and remembers it on the session.
     *
     * @param type desired payment option
     * @return the matching payment model (zero amount if missing)
     */
    public final HotelPaymentModel buildPaymentModel(int type){
        // Stays 0 when no option has this type, so a missing option yields a zero-amount model
        // rather than an error.
        double price=0;
        for(HotelPaymentModel model: AppState.getInstance().getHotelPriceDetail().getPaymentOptions()){
            // There is no break, so if several options share the type, the last one's amount wins.
            if(model.getPaymentOptionType()==type) {
                price = model.getAmount();
            }
        }
        // A fresh model is stored on the session each time this runs, replacing any earlier
        // selection.
        HotelPaymentModel model=new HotelPaymentModel(type,price);
        session.getHotelInfo().setHotelPaymentModel(model);
        return model;
    }

    /**
     * Completes a 3-D Secure hotel booking by posting the callback
     * parameters to the forward endpoint and delivering the
     * booking result.
     *
     * @param callbackParams 3-D Secure callback parameters
     */
    public void forwardThreeD(final String callbackParams){
        ThreeDForwardRequestModel request3D=new ThreeDForwardRequestModel();
        request3D.setCallbackParams(callbackParams);
        // Reads the payment guid from the session's hotel info; it must be set before this is
        // called.
        request3D.setPaymentGuid(session.getHotelInfo().getPaymentGuid());
        ApiRequests api = new ApiRequests(context);
        api.forwardHotelBooking3d(request3D, new Response.Listener<MakeBookingResponseModel.Response>(){
            @Override
            public void onResponse(final MakeBookingResponseModel.Response response){
                //deliver result
                if(response!=null){
                    //apply the secureCheck code changes
                    AppState.getInstance().applySecureCheck(context,response.getSecureCheck());
                }
                // Unlike the list loaders, an error with a user message is checked first and wins
                // even when a result is also present.
                if(response!=null&&response.getError()!=null&&response.getError().getUserMessage()!=null){
                    notifyBookingResult(false,response.getError().getUserMessage(),null);
                }else if(response!=null&&response.getResult()!=null){
                    notifyBookingResult(true,"",response.getResult());
                }else{
                    notifyBookingResult(false,context.getResources().getString(StringRes.error_unexpected_error_has_occurred),null);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                //deliver error
                notifyBookingResult(false, ErrorMessages.getErrorMessage(error,context),null);
            }
        });
    }

    /**
     * Assembles a full hotel booking request (guest list, contact
     * info, agency commission, payment model and card /
     * installment / overnight payment fields) and posts it to the
     * booking endpoint.
     *
     * @param ccInfo          credit-card payload
     * @param uniqId          caller-supplied response id
     * @param instSelectCount selected installment id
     * @param isFull          true to use payment option 3, otherwise option 2
     * @param payMethodType   1=no card or overnight payment, 2=card/installment, 3=overnight
     * @param sendSMS         whether booking confirmation SMS should be sent
     * @param is3DPayment     true for a 3-D Secure payment
     * @param isOption        whether the booking is made on request
     */
    public void makeBooking(CreditCardInfo ccInfo,
                            String uniqId,
                            int instSelectCount,
                            boolean isFull,
                            int payMethodType,
                            boolean sendSMS,
                            boolean is3DPayment,
                            boolean isOption){
        CustomSecurePreferences s=new CustomSecurePreferences(context);
        // The commission model must already be stored under this key, because its getters are
        // called below with no null check.
        HotelAgencyCommisionModel hotelAgencyCommisionModelStored = (HotelAgencyCommisionModel)s.getStoredUserData(ResponseTypes.hotelAgencyCommissionType,"HOTEL_COMMISION");
        MakeBookingRequestModel request=new MakeBookingRequestModel();
        request.setRecommended(session.getHotelInfo().isRecomendedHotel());
        request.setAgencyNotes(store.getAgencyNote());
        request.setSendSms(sendSMS);
        request.setResponseId(uniqId);
        request.setUse3d(is3DPayment);
        request.setContactInfo(store.buildContactInfo());
        request.setAgencyExtra(hotelAgencyCommisionModelStored.getExtraCommision());
        request.setAgencyCommRate(hotelAgencyCommisionModelStored.getSelectedCommRate());
        request.setAgencyExtraCurrency(hotelAgencyCommisionModelStored.getCurrency());
        request.setUseRealPostbackUrl(true);
        request.setOnRequest(isOption);
        // The guest list starts empty and gets one converted entry per stored passenger, in
        // session order.
        request.setPeople(new ArrayList<>());
        for (PassengerModel model : store.getPassengers()) {
            //add passenger to booking list
            request.getPeople().add(PassengerModel.convertHotelPersonModel(model));
        }

        // A full payment uses option 3, otherwise option 2. buildPaymentModel also records the
        // choice on the session, overwriting any earlier one.
        if(isFull){
            request.setPaymentType(buildPaymentModel(3));
        }else{
            request.setPaymentType(buildPaymentModel(2));
        }
        // isFull overrides payMethodType, so a full payment always takes this branch with both
        // pay-from flags false. Values other than 1 to 3 set no card and no flags.
        if (isFull||payMethodType==1){
            //full payment or method 1
            request.setCreditCard(ccInfo);
            request.setPayFromCC(false);
            request.setPayFromOvernight(false);
        }else if (payMethodType==2){
            //pay with credit card
            request.setPayFromCC(true);
            request.setPayFromOvernight(false);
            request.setCreditCard(ccInfo);
            // The installment id is sent only for the card branch; the other branches leave it
            // unset.
            request.setInstallmentId(instSelectCount);
        }else if (payMethodType==3){
            //pay from overnight
            request.setPayFromOvernight(true);
            request.setPayFromCC(false);
            request.setCreditCard(ccInfo);
        }
        ApiRequests api = new ApiRequests(context);
        api.makeHotelBooking(request,new Response.Listener<MakeBookingResponseModel.Response>(){
            @Override
            public void onResponse(final MakeBookingResponseModel.Response response){
                //deliver result
                if(response!=null){
                    //apply the secureCheck code changes
                    AppState.getInstance().applySecureCheck(context,response.getSecureCheck());
                }
                if(response!=null&&response.getError()!=null&&response.getError().getUserMessage()!=null){
                    notifyBookingResult(false,response.getError().getUserMessage(),null);
                }else if(response!=null&&response.getResult()!=null){
                    notifyBookingResult(true,"",response.getResult());
                }else{
                    notifyBookingResult(false,context.getResources().getString(StringRes.error_unexpected_error_has_occurred),null);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                //deliver error
                notifyBookingResult(false, ErrorMessages.getErrorMessage(error,context),null);
            }
        });
    }

    /**
     * Forwards the booking result to the host activity callback.
     *
     * @param isSuccess whether the booking was accepted
     * @param error     message to display on failure
     * @param result    the booking result (null on failure)
     */
    public final void notifyBookingResult(boolean isSuccess, String error, MakeBookingResponseModel result) {
        // A null or finishing host is skipped, so a booking reply arriving after the screen closes
        // is not delivered.
        if(activity!=null&&!activity.isFinishing()){
            activity.onHotelBooked(isSuccess, error, result);
        }
    }
}
