/*
 * Fetches the transfer order list and stores its orders in AppState, then tells the orders
 * fragment whether loading worked. The date range and search type come from the session's hotel
 * order filter. A non-null response has its secure check applied before the result is examined.
 */
package app.booking.callbacks;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.service.models.orders.OrderListRequestModel;
import com.drateno.service.models.orders.OrderListTransferResponse;

import app.res2.StringRes;
import api.ApiRequests;
import api.ErrorMessages;
import app.session.AppState;
import app.session.UserSession;
import app.orders.list.TransferOrdersFragment;

public class TransferOrderListCallback {

    public TransferOrdersFragment view;
    public Context context;

    public TransferOrderListCallback(Context context, TransferOrdersFragment view) {
        this.context = context;
        this.view = view;
    }

    public void requestOrderList() {
        OrderListRequestModel request = new OrderListRequestModel();
        // Start date, end date and transfer search type are all read from getHotelOrderFilter, so
        // changing that filter changes this request.
        request.setStartDate(UserSession.getInstance().getHotelOrderFilter().getStartDate());
        request.setEndDate(UserSession.getInstance().getHotelOrderFilter().getEndDate());
        request.setSearchType(UserSession.getInstance().getHotelOrderFilter().getTransferSearchType());

        ApiRequests apiRequests = new ApiRequests(context);
        apiRequests.getTransferOrders(request, new Response.Listener<OrderListTransferResponse.Response>() {
            @Override
            public void onResponse(OrderListTransferResponse.Response response) {
                if (response != null) {
                    AppState.getInstance().applySecureCheck(context, response.getSecureCheck());
                }

                if (response != null && response.getResult() != null) {
                    AppState.getInstance().setTransferOrders(response.getResult().getOrders());
                    deliverResult(true, "");

                } else if (response != null && response.getError() != null && response.getError().getUserMessage() != null) {
                    deliverResult(false, response.getError().getUserMessage());

                } else {
                    deliverResult(false, context.getResources().getString(StringRes.warning_general_no_result));
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                String errorMessage = ErrorMessages.getErrorMessage(volleyError, context);
                deliverResult(false, errorMessage);
            }
        });
    }

    /**
     * Unlike the other callbacks there is no lifecycle check, only a null check on the fragment.
     */
    public final void deliverResult(boolean isResultValid, String resultMessage) {
        if (view != null) {
            view.onOrdersLoaded(isResultValid, resultMessage);
        }
    }
}
