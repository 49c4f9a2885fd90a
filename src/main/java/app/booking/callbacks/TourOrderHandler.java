/*
 * Fetches daily tour orders for the date range held in UserSession's transfer filter. It stores
 * the orders in AppState and reports to a sales tour list fragment. A non-null result is stored
 * and reported as a success. An error with a user message, an empty response and a transport error
 * are reported as failures, each with its own text.
 */
package app.booking.callbacks;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.service.models.orders.OrderListTourResponse;
import com.drateno.service.models.orders.TourOrderListRequestModel;

import app.res2.StringRes;
import api.ApiRequests;
import api.ErrorMessages;
import app.orders.list.SalesTourListFragment;
import app.session.AppState;
import app.session.UserSession;

public class TourOrderHandler {
    private Context context;
    private SalesTourListFragment resultListener;

    public TourOrderHandler(Context context, SalesTourListFragment resultListener) {
        this.context = context;
        this.resultListener = resultListener;
    }

    public void fetchTourOrders() {
        TourOrderListRequestModel tourOrderListRequestModel = new TourOrderListRequestModel();
        // Both dates come from getTransferFilter and are passed through unchanged, so changing
        // that filter changes this query.
        tourOrderListRequestModel
                .setStartDate(UserSession.getInstance().getTransferFilter().getStartDate());
        tourOrderListRequestModel
                .setEndDate(UserSession.getInstance().getTransferFilter().getEndDate());
        ApiRequests apiRequests = new ApiRequests(context);
        apiRequests.getDailyTourOrders(tourOrderListRequestModel, new Response.Listener<OrderListTourResponse.Response>() {
            @Override
            public void onResponse(OrderListTourResponse.Response response) {
                if (response != null)
                    AppState.getInstance().applySecureCheck(context, response.getSecureCheck());
                // Any non-null result counts as success, and its order list is stored as given,
                // even if that list is null.
                if (response != null && response.getResult() != null) {
                    AppState.getInstance().setSalesTours(response.getResult().getOrders());
                    reportResult(true, "");
                } else if (response != null && response.getError() != null &&
                        response.getError().getUserMessage() != null) {
                    reportResult(false, response.getError().getUserMessage());
                } else {
                    // Without a usable server message, the generic no-result warning is shown
                    // rather than an error text.
                    reportResult(false, context.getResources()
                            .getString(StringRes.warning_general_no_result));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                reportResult(false, ErrorMessages.getErrorMessage(error, context));
            }
        });
    }

    private void reportResult(boolean success, String message) {
        // Only a null check is made here. Unlike the activity handlers, there is no finishing
        // check before the fragment is called.
        if (resultListener != null) {
            resultListener.onToursLoaded(success, message);
        }
    }
}
