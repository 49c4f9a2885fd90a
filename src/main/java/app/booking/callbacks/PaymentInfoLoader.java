package app.booking.callbacks;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.activity.ccpayment.CCPaymentActivity;
import com.drateno.activity.payment.PassengersPaymentBaseActivity;
import com.drateno.service.models.installments.InstallmentRequestModel;
import com.drateno.service.models.installments.PaymentInfoResponseModel;

import app.res2.StringRes;
import api.ApiRequests;
import api.ErrorMessages;
import app.session.AppState;

/**
 * Loads available payment options (e.g. installments) for a
 * booking request and stores the response in {@link AppState}.
 * The result is delivered to whichever payment host is active,
 * either the passengers payment activity or the credit-card
 * payment activity.
 */
public class PaymentInfoLoader {
    /**
     * Either host may be null; notifyListener delivers to the first one that is set and still
     * open.
     */
    public Context context;
    public PassengersPaymentBaseActivity passengersActivity;
    public CCPaymentActivity ccActivity;

    /**
     * Binds the loader to a context and the payment host that
     * should receive the result.
     *
     * @param contextName          application context
     * @param passengersActivityName passengers payment host
     * @param ccActivityName          credit-card payment host
     */
    public PaymentInfoLoader(Context contextName,PassengersPaymentBaseActivity passengersActivityName,CCPaymentActivity ccActivityName){
        this.context=contextName;
        this.passengersActivity=passengersActivityName;
        this.ccActivity=ccActivityName;
    }

    /**
     * Sends the installment request and parses the payment info
     * response.
     *
     * @param request installment request payload
     */
    public void loadInstallments(InstallmentRequestModel request){
        ApiRequests api = new ApiRequests(context);
        api.getInstallments(request,new Response.Listener<PaymentInfoResponseModel.Response>(){
            @Override
            public void onResponse(final PaymentInfoResponseModel.Response response){
                //deliver result
                if(response!=null){
                    //apply the secureCheck code changes
                    AppState.getInstance().applySecureCheck(context,response.getSecureCheck());
                }
                // Success needs payment options as well as a result. A result without options is
                // treated like an empty reply and yields the unexpected-error text, not the
                // no-result one.
                if(response!=null&&response.getResult()!=null&&response.getResult().getPaymentOptions()!=null){
                    AppState.getInstance().setPaymentInfo(response.getResult());
                    notifyListener(true, "");
                }else if(response!=null&&response.getError()!=null&&response.getError().getUserMessage()!=null){
                    notifyListener(false,response.getError().getUserMessage());
                }else{
                    notifyListener(false,context.getResources().getString(StringRes.error_unexpected_error_has_occurred));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                //deliver error
                notifyListener(false, ErrorMessages.getErrorMessage(error,context));
            }
        });
    }

    /**
     * Forwards the result to the passengers or credit-card payment host.
     *
     * @param isSuccess       whether the fetch succeeded
     * @param errorMessage message to display on failure
     */
    public final void notifyListener(boolean isSuccess, String errorMessage) {
        // The passengers host takes priority, so when it is set and open the credit-card host is
        // never notified. A null or finishing host is skipped, so a reply arriving after the
        // screen closes is dropped.
        if(passengersActivity!=null&&!passengersActivity.isFinishing()){
            // This host receives only the flag; the error message reaches the credit-card host
            // alone.
            passengersActivity.onInstallmentsLoaded(isSuccess);
        }else if(ccActivity!=null&&!ccActivity.isFinishing()){
            ccActivity.applyInstallmentOption(isSuccess, errorMessage);
        }
    }
}
