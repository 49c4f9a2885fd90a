/*
 * Saves the agency location through ApiRequests.setAgencyLocation and turns the outcome into a
 * success flag plus a message. Both Volley callbacks end in showResult. showResult forwards the
 * outcome only while the agency info activity exists and is not finishing; otherwise the outcome
 * is dropped.
 */
package app.booking.callbacks;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.activity.agencyinfo.AgencyInfoActivity;
import com.drateno.service.models.base.SuccessResponseModel;

import app.res2.StringRes;
import api.ApiRequests;
import api.ErrorMessages;
import app.session.AppState;

/**
 * Asks the server to save the agency location and reports the result
 * to AgencyInfoActivity.
 */
public class AgencyLocationSaver {

    /**
     * Used to build ApiRequests, to apply the secure check and to look up the fallback warning
     * text.
     */
    public Context context;
    /**
     * Receives the outcome through onLocationSaved; if it is null, showResult does nothing.
     */
    public AgencyInfoActivity agencyInfoActivity;

    public AgencyLocationSaver(Context context, AgencyInfoActivity agencyInfoActivity) {
        this.context = context;
        this.agencyInfoActivity = agencyInfoActivity;
    }

    // -------------------------------------------------------------------------
    // Public API
    // -------------------------------------------------------------------------

    public void saveLocation() {
        ApiRequests requests = new ApiRequests(context);
        requests.setAgencyLocation(
                new Response.Listener<SuccessResponseModel.Response>() {
                    @Override
                    public void onResponse(SuccessResponseModel.Response response) {
                        if (response != null) {
                            // The secure check runs for any non-null response before the outcome
                            // is judged, so it also runs when the save failed.
                            AppState.getInstance().applySecureCheck(context, response.getSecureCheck());
                        }
                        // Success needs a result object whose isSuccess is true, and it reports an
                        // empty message.
                        if (response != null && response.getResult() != null && response.getResult().isSuccess()) {
                            showResult(true, "");
                        } else if (response != null && response.getError() != null) {
                            showResult(false, response.getError().getUserMessage());
                        } else {
                            // Reached for a null response, or for a result that is not successful
                            // and carries no error object.
                            showResult(false, context.getString(StringRes.warning_location_could_not_saved));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley transport or HTTP failures are turned into text by ErrorMessages.
                        showResult(false, ErrorMessages.getErrorMessage(error, context));
                    }
                }
        );
    }

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------

    public final void showResult(boolean success, String message) {
        // The isFinishing check keeps the callback from reaching a screen that is being closed.
        if (agencyInfoActivity != null && !agencyInfoActivity.isFinishing()) {
            agencyInfoActivity.onLocationSaved(success, message);
        }
    }
}
