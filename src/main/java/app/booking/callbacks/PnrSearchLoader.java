package app.booking.callbacks;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.models.orders.OrderFilterModel;
import com.drateno.service.models.orders.OrderPNRSearchResponse;
import com.drateno.service.models.orders.PNRSearchRequestModel;

import app.res2.StringRes;
import api.ApiRequests;
import api.ErrorMessages;
import app.session.AppState;
import app.session.UserSession;
import app.orders.list.FlightSearchOrdersFragment;

/**
 * Issues the PNR-based order search request. Matching orders are
 * stored in {@link AppState}; the outcome is delivered to the
 * {@link FlightSearchOrdersFragment}.
 */
public class PnrSearchLoader {
    public Context context;
    public FlightSearchOrdersFragment listener;

    /**
     * Binds the loader to a context and the fragment that should
     * receive the result.
     *
     * @param contextValue application context
     * @param listenerValue fragment that renders the result
     */
    public PnrSearchLoader(Context contextValue, FlightSearchOrdersFragment listenerValue) {
        this.context=contextValue;
        this.listener=listenerValue;
    }

    /**
     * Sends the order search request built from the stored search
     * filter; the date range is only sent for surname searches.
     */
    public void loadPnrOrders(){
        OrderFilterModel filterModel= UserSession.getInstance().getSalesTourFilter();
        PNRSearchRequestModel request=new PNRSearchRequestModel();
        request.setSearchType(filterModel.getSearchType());
        request.setQuery(filterModel.getQuery());
        // The literal is on the left so a null search type compares false instead of throwing.
        // Every other search type sends only the type and query, with no date range.
        if("surname".equalsIgnoreCase(filterModel.getSearchType())){
            request.setStartDate(filterModel.getStartDate());
            request.setEndDate(filterModel.getEndDate());
        }
        ApiRequests api = new ApiRequests(context);
        api.getFlightPnrSearchOrders(request, new Response.Listener<OrderPNRSearchResponse.Response>(){
            @Override
            public void onResponse(final OrderPNRSearchResponse.Response response){
                //deliver result
                if(response!=null){
                    //apply the secureCheck code changes
                    AppState.getInstance().applySecureCheck(context,response.getSecureCheck());
                }
                // A present result wins over an error. A null response, or one with neither a
                // result nor a user message, gets the no-result text.
                if(response!=null&&response.getResult()!=null){
                    // Search results go to their own AppState slot, separate from the flight and
                    // hotel order lists.
                    AppState.getInstance().setOrderSearches(response.getResult().getOrders());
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
        // With a null listener the outcome is dropped, though the results are still stored.
        if(listener!=null){
            listener.onOrdersLoaded(isSuccess, errorMessage);
        }
    }
}
