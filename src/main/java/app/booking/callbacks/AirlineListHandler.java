/*
 * Loads the airline list from the server into the shared AppState and tells one of three screens
 * whether the load worked. A response carrying a non-null airline list is stored and reported as
 * true. A null response, a missing result or list, or a transport error is reported as false with
 * no message. In those cases AppState is left holding whatever list it had before.
 */
package app.booking.callbacks;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.activity.customer.AddUpdateCustomerActivity;
import com.drateno.activity.orders.FlightExtraSpecialRequestActivity;
import com.drateno.activity.payment.AddMilesNoActivity;
import com.drateno.service.models.airlines.AirlineResponseModel;

import api.ApiRequests;
import app.session.AppState;

public class AirlineListHandler {
    private Context context;
    private AddUpdateCustomerActivity addCustomerActivity;
    private AddMilesNoActivity addMilesActivity;
    private FlightExtraSpecialRequestActivity specialRequestActivity;

    /**
     * The constructor takes the activities in the order customer, special request, miles, which
     * differs from the field order. Any of them may be null.
     */
    public AirlineListHandler(Context context, AddUpdateCustomerActivity addCustomerActivity,
                              FlightExtraSpecialRequestActivity specialRequestActivity,
                              AddMilesNoActivity addMilesActivity) {
        this.context = context;
        this.addCustomerActivity = addCustomerActivity;
        this.addMilesActivity = addMilesActivity;
        this.specialRequestActivity = specialRequestActivity;
    }

    public void fetchAirlines() {
        new ApiRequests(context).getAirlines(new Response.Listener<AirlineResponseModel.Response>() {
            @Override
            public void onResponse(AirlineResponseModel.Response response) {
                // The secure check is applied to every non-null response before the list is
                // examined.
                if (response != null)
                    AppState.getInstance().applySecureCheck(context, response.getSecureCheck());
                // An empty but non-null airline list still counts as success.
                if (response != null && response.getResult() != null &&
                        response.getResult().getAirlines() != null) {
                    // The list is stored before reportResult, so the notified screen finds it in
                    // AppState.
                    AppState.getInstance().setAirlines(response.getResult().getAirlines());
                    reportResult(true);
                } else {
                    reportResult(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                reportResult(false);
            }
        });
    }

    /**
     * Priority is add customer, then special request, then add miles. Only the first one that is
     * non-null and not finishing is told.
     */
    private void reportResult(boolean success) {
        if (addCustomerActivity != null && !addCustomerActivity.isFinishing()) {
            addCustomerActivity.onAirlinesLoaded(success);
        } else if (specialRequestActivity != null && !specialRequestActivity.isFinishing()) {
            specialRequestActivity.onAirlinesLoaded(success);
        } else if (addMilesActivity != null && !addMilesActivity.isFinishing()) {
            addMilesActivity.onAirlinesLoaded(success);
        }
    }
}
