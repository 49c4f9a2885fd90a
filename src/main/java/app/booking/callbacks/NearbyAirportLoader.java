/*
 * When the user session reports a location, builds a nearby-airport request and sends it through
 * ApiRequests. The radius is fixed and the unit comes from the stored agency user. A response with
 * a result replaces the airport list held in AppState. Nothing reaches a caller either way, and no
 * callback or return value reports the outcome.
 */
package app.booking.callbacks;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.models.enums.DistanceUnit;
import com.drateno.service.models.airportsnearby.AirportResponseModel;
import com.drateno.service.models.airportsnearby.NearbyAirportRequestModel;

import api.ApiRequests;
import app.session.AppState;
import app.session.UserSession;

/**
 * Loads airports near the user's current location.
 * Fire-and-forget on success, silent on failure.
 */
public class NearbyAirportLoader {
    public Context context;

    public NearbyAirportLoader(Context context) {
        this.context=context;
    }

    /**
     * Requests airports within a fixed radius around the current
     * location; results are cached in the application state.
     */
    public void loadNearbyAirports(){
        //load near airports if needed
        if(UserSession.getInstance().hasLocation()){
            NearbyAirportRequestModel nearbyRequest=new NearbyAirportRequestModel();
            // The radius carries no unit of its own, so 200.0 means 200 miles or 200 kilometres
            // depending on the branch below.
            nearbyRequest.setDistance(200.0);
            String distanceMode=UserSession.getInstance().getStoredAgencyUser(context).getDistanceunit();
            // Any stored value other than the mile name, compared case-insensitively, falls back
            // to kilometres.
            if(distanceMode.equalsIgnoreCase(DistanceUnit.MILE.toString())){
                nearbyRequest.setDistanceUnit(DistanceUnit.MILE);
            }else{
                nearbyRequest.setDistanceUnit(DistanceUnit.KILOMETER);
            }
            // Coordinates are stored as strings; a non-numeric value makes parseDouble throw here,
            // before any request is sent.
            nearbyRequest.setLat(Double.parseDouble(UserSession.getInstance().getAddress().getLatitude()));
            nearbyRequest.setLon(Double.parseDouble(UserSession.getInstance().getAddress().getLongitude()));
            ApiRequests api = new ApiRequests(context);
            api.getNearbyAirports(nearbyRequest, new Response.Listener<AirportResponseModel.Response>() {
                @Override
                public void onResponse(final AirportResponseModel.Response response){
                    //deliver result
                    if(response!=null){
                        //apply the secureCheck code changes
                        AppState.getInstance().applySecureCheck(context,response.getSecureCheck());
                    }
                    // Secure-check changes are applied for every non-null response, but the stored
                    // airports change only when a result is present.
                    if(response!=null&&response.getResult()!=null){
                        AppState.getInstance().setAirports(response.getResult().getAirports());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError error) {
                    //errors are ignored
                }
            });
        }
    }
}
