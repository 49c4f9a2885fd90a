/*
 * Fetches the agency's current balance from the server and saves the amount and currency into the
 * agent user record kept in secure preferences. It then tells the first still-open screen out of
 * three. The success listener applies the response's secure check, calls saveBalance and only then
 * calls reportResult, so the stored user already holds the new balance when the screen is told. A
 * server error body, an empty response and a transport error each reach reportResult with success
 * false and a message for display.
 */
package app.booking.callbacks;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.activity.agencyinfo.AgencyInfoActivity;
import com.drateno.activity.payment.PassengersPaymentInfoActivity;
import com.drateno.activity.payment.PassengersPaymentInfoTabletActivity;
import com.drateno.models.user.CustomAgentUserModel;
import com.drateno.service.models.balance.AgencyBalanceRequestModel;
import com.drateno.service.models.balance.GetBalanceResponseModel;
import com.drateno.util.security.CustomSecurePreferences;

import app.res2.StringRes;
import api.ApiRequests;
import api.ErrorMessages;
import app.types.ResponseTypes;
import app.session.AppState;

public class AgencyBalanceHandler {
    private Context context;
    private PassengersPaymentInfoActivity paymentInfoActivity;
    private PassengersPaymentInfoTabletActivity paymentInfoTabletActivity;
    private AgencyInfoActivity agencyInfoActivity;

    /**
     * Any of the three activities may be null. reportResult checks them in a fixed order, so at
     * most one of them receives each result.
     */
    public AgencyBalanceHandler(Context context, PassengersPaymentInfoActivity paymentInfoActivity,
                                AgencyInfoActivity agencyInfoActivity,
                                PassengersPaymentInfoTabletActivity paymentInfoTabletActivity) {
        this.context = context;
        this.paymentInfoActivity = paymentInfoActivity;
        this.agencyInfoActivity = agencyInfoActivity;
        this.paymentInfoTabletActivity = paymentInfoTabletActivity;
    }

    public void fetchBalance(int requestedOfficeId) {
        AgencyBalanceRequestModel agencyBalanceRequest = new AgencyBalanceRequestModel();
        // Zero or a negative id leaves the office id unset on the request. Only a positive id is
        // sent, for example 12 is sent but 0 is not.
        if (requestedOfficeId > 0) {
            agencyBalanceRequest.setRequestedOfficeId(requestedOfficeId);
        }
        ApiRequests apiRequests = new ApiRequests(context);
        apiRequests.getAgencyBalance(agencyBalanceRequest,
                new Response.Listener<GetBalanceResponseModel.Response>() {
                    @Override
                    public void onResponse(GetBalanceResponseModel.Response response) {
                        // The secure check runs for every non-null response, including one that
                        // carries only an error, before the result is inspected.
                        if(response != null)
                            AppState.getInstance().applySecureCheck(context, response.getSecureCheck());
                        // The result is tested before the error, so a response holding both is
                        // treated as a success.
                        if (response != null && response.getResult() != null) {
                            saveBalance(response.getResult());
                            reportResult(true, "");
                        } else if(response != null && response.getError() != null) {
                            reportResult(false, response.getError().getUserMessage());
                        } else {
                            // Reached when the response is null or has neither a result nor an
                            // error.
                            reportResult(false, context
                                    .getString(StringRes.error_unexpected_error_has_occurred));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // ErrorMessages turns the Volley error into display text using the
                        // context.
                        reportResult(false, ErrorMessages.getErrorMessage(error, context));
                    }
                });
    }

    /**
     * Reads the stored user under the "AGENCYUSERMODEL" key, changes only the balance amount and
     * currency, and writes the same object back under the same key. All other stored fields keep
     * their values.
     */
    private void saveBalance(GetBalanceResponseModel balanceResponse) {
        CustomSecurePreferences preferences = new CustomSecurePreferences(context);
        CustomAgentUserModel agentUser = (CustomAgentUserModel) preferences
                .getStoredUserData(ResponseTypes.customAgentUserType,
                        "AGENCYUSERMODEL");
        agentUser.setAgencyBalanceAmount(balanceResponse.getBalance());
        agentUser.setAgencyBalanceCurrency(balanceResponse.getCurrency());
        preferences.storeUserData(agentUser, "AGENCYUSERMODEL");
    }

    /**
     * Checks phone payment, then tablet payment, then agency info, and skips any screen that is
     * null or finishing. The agency info screen is told through onAgencyUserLoaded, because the
     * balance is part of the stored agent user.
     */
    private void reportResult(boolean success, String message) {
        if (paymentInfoActivity != null && !paymentInfoActivity.isFinishing()) {
            paymentInfoActivity.onBalanceFetched(success, message);
        } else if (paymentInfoTabletActivity != null && !paymentInfoTabletActivity.isFinishing()) {
            paymentInfoTabletActivity.onBalanceFetched(success, message);
        } else if(agencyInfoActivity != null && !agencyInfoActivity.isFinishing()) {
            agencyInfoActivity.onAgencyUserLoaded(success, message);
        }
    }
}
