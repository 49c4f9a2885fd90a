package app.booking.callbacks;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.models.orders.OrderFilterModel;
import com.drateno.service.models.orders.OrderListFlightResponse;
import com.drateno.service.models.orders.OrderListRequestModel;

import app.res2.StringRes;
import api.ApiRequests;
import api.ErrorMessages;
import app.session.AppState;
import app.session.UserSession;
import app.orders.list.FlightListFragment;

/**
 * Issues the flight orders list request. After a successful
 * response it publishes the orders through {@link AppState} and
 * notifies the {@link FlightListFragment}; on failure it forwards
 * the user-facing error message.
 */
public class OrderListLoader {
    public Context context;
    /**
     * Picks both the stored filter read in loadOrders and the AppState list that receives the
     * orders, so the two always stay paired for one loader.
     */
    public boolean isPast;//type of listing
    public FlightListFragment listener;

    /**
     * Binds the loader to a context, the listing type and the
     * fragment that should receive the result.
     *
     * @param contextValue application context
     * @param isPastValue  selects the stored filter; false also sends the status filter
     * @param listenerValue fragment that renders the result
     */
    public OrderListLoader(Context contextValue,boolean isPastValue,FlightListFragment listenerValue) {
        this.context=contextValue;
        this.isPast=isPastValue;
        this.listener=listenerValue;
    }

    /**
     * Runs the flight orders request for the current listing type.
     */
    public void loadOrders(){
        OrderListRequestModel request=new OrderListRequestModel();
        OrderFilterModel filterModel;
        // Only the non-past listing sends a status filter; the past listing sends the date range
        // alone.
        if(isPast){
            filterModel=UserSession.getInstance().getFlightFilter();
        }else {
            filterModel=UserSession.getInstance().getFlightRefundFilter();
            request.setStatuses(filterModel.getStatusArray());
        }
        request.setStartDate(filterModel.getStartDate());
        request.setEndDate(filterModel.getEndDate());
        ApiRequests api = new ApiRequests(context);
        // The isPast flag is also passed to the API call, so the request and the store target
        // below use the same value.
        api.getFlightOrders(request, isPast,new Response.Listener<OrderListFlightResponse.Response>(){
            @Override
            public void onResponse(final OrderListFlightResponse.Response response){
                //deliver result
                if(response!=null){
                    //apply the secureCheck code changes
                    AppState.getInstance().applySecureCheck(context,response.getSecureCheck());
                }
                // The secureCheck step above runs for every non-null response, error replies
                // included, before the outcome is chosen. A result takes precedence over an error,
                // and a null response or one with neither falls through to the generic no-result
                // message.
                if(response!=null&&response.getResult()!=null){
                    if(isPast){
                        AppState.getInstance().setFlightOrders(response.getResult().getOrders());
                    }else{
                        AppState.getInstance().setPendingFlightOrders(response.getResult().getOrders());
                    }
                    // An empty message marks success; the fragment reads the orders from AppState
                    // rather than from this callback.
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
        if(listener!=null){
            listener.onFlightsLoaded(isSuccess, errorMessage);
        }
    }
}
