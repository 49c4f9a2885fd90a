/*
 * Requests the fare rules for a flight and passes the outcome to the DailogProviderWarnings
 * screen. fetchRules sends the request, stores any returned rules in AppState, and reports success
 * or a message through showResult. showResult calls handleRulesResult only while the screen is
 * alive.
 */
package app.booking.callbacks;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.res2.StringRes;
import api.ApiRequests;
import api.ErrorMessages;
import app.session.AppState;
import com.drateno.activity.payment.DailogProviderWarnings;
import com.drateno.service.models.flightpricedetail.FareRulesRequestModel;
import com.drateno.service.models.flightpricedetail.FlightRulesResponseModel;

public class FareRulesFetcher {
    public DailogProviderWarnings warningsActivity;
    public Context context;

    public FareRulesFetcher(Context context, DailogProviderWarnings warningsActivity) {
        this.context = context;
        this.warningsActivity = warningsActivity;
    }

    public void fetchRules(FareRulesRequestModel fareRulesRequestModel) {
        ApiRequests requests = new ApiRequests(context);
        requests.getFareRules(fareRulesRequestModel, new Response.Listener<FlightRulesResponseModel.Response>() {
            @Override
            public void onResponse(FlightRulesResponseModel.Response response) {
                if (response != null) {
                    AppState.getInstance().applySecureCheck(context, response.getSecureCheck());
                }

                // Here any non-null result counts as success, with no success flag checked. The
                // rules are stored in AppState before handleRulesResult runs, so they are already
                // there when the screen is told.
                if (response != null && response.getResult() != null) {
                    AppState.getInstance().setFlightRules(response.getResult().getFlightRules());
                    showResult(true, "");
                } else if (response != null && response.getError() != null) {
                    showResult(false, response.getError().getUserMessage());
                } else {
                    showResult(false, context.getString(StringRes.error_unexpected_error_has_occurred));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showResult(false, ErrorMessages.getErrorMessage(error, context));
            }
        });
    }

    /**
     * Drops the result when the screen is null or finishing.
     */
    public final void showResult(boolean success, String errorMessage) {
        if (warningsActivity != null && !warningsActivity.isFinishing()) {
            warningsActivity.handleRulesResult(success, errorMessage);
        }
    }
}
