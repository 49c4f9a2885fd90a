/*
 * Fetches the details of the transfer the user chose, as recorded in TransferSession, priced in
 * the given currency. On success it stores the detail in AppState and reports the outcome. A
 * non-null response always has its secure check applied first. The outcome goes to the detail
 * activity if it is not finishing, or else to the search result activity. If neither is available,
 * the outcome is dropped.
 */
package app.booking.callbacks;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.activity.transfer.TransferSearchDetailActivity;
import com.drateno.activity.transfer.TransferSearchResultActivity;
import com.drateno.models.transfer.TransferUserSelectionModel;
import com.drateno.service.models.transfersearchdetail.TransferSearchDetailRequest;
import com.drateno.service.models.transfersearchdetail.TransferSearchDetailResponseModel;

import app.res2.StringRes;
import api.ApiRequests;
import api.ErrorMessages;
import app.session.AppState;
import app.session.TransferSession;

public class TransferDetailCallback {

    public TransferSearchDetailActivity detailActivity;
    public TransferSearchResultActivity searchResultActivity;
    public Context context;
    public String currency;

    public TransferDetailCallback(Context context, String currency, TransferSearchDetailActivity detailActivity, TransferSearchResultActivity searchResultActivity) {
        this.context = context;
        this.currency = currency;
        this.detailActivity = detailActivity;
        this.searchResultActivity = searchResultActivity;
    }

    public void requestTransferDetail() {
        // The session must already hold a selection; its transfer id, search id and vehicle
        // category identify the item to fetch.
        TransferUserSelectionModel userSelection = TransferSession.getInstance().getUserSelection();
        TransferSearchDetailRequest request = new TransferSearchDetailRequest();
        request.setId(userSelection.getTransferId());
        request.setCurrency(currency);
        request.setSearchId(userSelection.getSearchId());
        request.setVehicleCategoryId(userSelection.getVehicleCategory());

        new ApiRequests(context).getTransferSearchDetail(request, new Response.Listener<TransferSearchDetailResponseModel.Response>() {
            @Override
            public void onResponse(TransferSearchDetailResponseModel.Response response) {
                if (response != null) {
                    AppState.getInstance().applySecureCheck(context, response.getSecureCheck());
                }

                // The error is checked first, so a response with both an error and a result counts
                // as failure.
                if (response != null && response.getError() != null) {
                    deliverResult(false, response.getError().getUserMessage());

                } else if (response != null && response.getResult() != null && response.getResult().getTransfer() != null) {
                    AppState.getInstance().setTransferSearchDetail(response.getResult());
                    deliverResult(true, "");

                } else {
                    deliverResult(false, context.getString(StringRes.error_unexpected_error_has_occurred));
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMessage = ErrorMessages.getErrorMessage(error, context);
                deliverResult(false, errorMessage);
            }
        });
    }

    /**
     * handleLoadError on the search result activity also receives successful outcomes when the
     * detail activity is absent or finishing.
     */
    public final void deliverResult(boolean isSuccess, String navigateFrom) {
        if (detailActivity != null && !detailActivity.isFinishing()) {
            detailActivity.handleDetailResult(isSuccess, navigateFrom);
        } else if (searchResultActivity != null && !searchResultActivity.isFinishing()) {
            searchResultActivity.handleLoadError(isSuccess, navigateFrom);
        }
    }
}
