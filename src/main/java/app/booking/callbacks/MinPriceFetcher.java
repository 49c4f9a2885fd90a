/*
 * Fetches the minimum flight prices for a request and passes the result to MonthlyPricesActivity,
 * or null on any failure. Server errors are stored in AppState through setRestError before the
 * null result is delivered.
 */
package app.booking.callbacks;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import api.ApiRequests;
import app.session.AppState;
import com.drateno.activity.flight.MonthlyPricesActivity;
import com.drateno.service.models.flightMinPrice.FlightMinPriceRequestModel;
import com.drateno.service.models.flightMinPrice.FlightMinPriceResponseModel;

public class MinPriceFetcher {
    public MonthlyPricesActivity activity;
    public Context context;

    public MinPriceFetcher(Context context, MonthlyPricesActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void fetchMinPrices(FlightMinPriceRequestModel requestModel) {
        ApiRequests requests = new ApiRequests(context);
        requests.getFlightMinPrice(requestModel, new Response.Listener<FlightMinPriceResponseModel.Response>() {
            @Override
            public void onResponse(FlightMinPriceResponseModel.Response response) {
                if (response != null) {
                    AppState.getInstance().applySecureCheck(context, response.getSecureCheck());
                }

                // An error takes precedence over a result. When the response carries neither, the
                // stored error is cleared to null. A transport failure delivers null without
                // touching the stored error, so that error may come from an earlier call.
                if (response != null && response.getError() != null) {
                    AppState.getInstance().setRestError(response.getError());
                    deliverResult(null);
                } else if (response != null && response.getResult() != null) {
                    deliverResult(response.getResult());
                } else {
                    AppState.getInstance().setRestError(null);
                    deliverResult(null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                deliverResult(null);
            }
        });
    }

    /**
     * Checks only that the activity is non-null, so a finishing activity still receives the
     * result.
     */
    public final void deliverResult(FlightMinPriceResponseModel responseModel) {
        if (activity != null) {
            activity.onMinPriceResult(responseModel);
        }
    }
}
