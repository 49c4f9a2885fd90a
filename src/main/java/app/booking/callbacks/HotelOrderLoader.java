package app.booking.callbacks;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.service.models.orders.OrderListHotelResponse;
import com.drateno.service.models.orders.OrderListRequestModel;

import app.res2.StringRes;
import api.ApiRequests;
import api.ErrorMessages;
import app.session.AppState;
import app.session.UserSession;
import app.orders.list.HotelOrdersFragment;

/**
 * Issues the hotel orders request for a date range. On success
 * the orders are published through {@link AppState} and the
 * {@link HotelOrdersFragment} is notified; failures forward the
 * user-facing error message.
 */
public class HotelOrderLoader {
    public Context context;
    public HotelOrdersFragment listener;

    /**
     * Binds the loader to a context and the fragment that should
     * receive the result.
     *
     * @param contextValue application context
     * @param listenerValue fragment that renders the result
     */
    public HotelOrderLoader(Context contextValue,HotelOrdersFragment listenerValue) {
        this.context=contextValue;
        this.listener=listenerValue;
    }

    /**
     * Runs the hotel orders request for the selected date range.
     */
    public void loadOrders(){
        // Only a start and end date are sent; this request sets no status filter.
        OrderListRequestModel request=new OrderListRequestModel();
        request.setStartDate(UserSession.getInstance().getFlightReissueFilter().getStartDate());
        request.setEndDate(UserSession.getInstance().getFlightReissueFilter().getEndDate());
        ApiRequests api = new ApiRequests(context);
        api.getHotelOrders(request, new Response.Listener<OrderListHotelResponse.Response>(){
            @Override
            public void onResponse(final OrderListHotelResponse.Response response){
                //deliver result
                if(response!=null){
                    //apply the secureCheck code changes
                    AppState.getInstance().applySecureCheck(context,response.getSecureCheck());
                }
                // A present result wins over any error in the same reply. A null response, or one
                // with neither a result nor a user message, gets the generic no-result text.
                if(response!=null&&response.getResult()!=null){
                    // Replaces the hotel order list published in AppState; the fragment is
                    // expected to read it from there after the callback fires.
                    AppState.getInstance().setHotelOrders(response.getResult().getOrders());
                    notifyListener(true, "");
                }else if(response!=null&&response.getError()!=null&&response.getError().getUserMessage()!=null){
                    notifyListener(false,response.getError().getUserMessage());
                }else{
                    notifyListener(false,context.getResources().getString(StringRes.warning_general_no_result));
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
     * Forwards the result to the fragment's UI callback.
     *
     * @param isSuccess       whether the fetch succeeded
     * @param errorMessage message to display on failure
     */
    public final void notifyListener(boolean isSuccess, String errorMessage) {
        // A null listener drops the outcome silently, but the request still runs and AppState is
        // still updated.
        if(listener!=null){
            listener.onOrdersLoaded(isSuccess, errorMessage);
        }
    }
}
