/*
 * Runs a flight search, either a single route (with or without a return) or a multi-city one. It
 * builds the request from FlightSearchSession and SharedPreferences, stores the converted results
 * in AppState, and reports to the main flight screen or the result screen. search picks the
 * builder by the multiway flag. If a builder returns null because a date did not parse, search
 * reports the no-results-for-date message without contacting the server. On a response, the secure
 * check runs first, then the result is converted and stored in AppState before reporting. Both
 * branches end in reportResult, which drops the message when the main flight screen receives the
 * result.
 */
package app.booking.callbacks;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.activity.flight.FlightMainActivity;
import com.drateno.activity.flight.FlightSearchResultActivity;
import com.drateno.models.flight.FlightSearchResultModel;
import com.drateno.service.models.airportsnearby.AirportModel;
import com.drateno.service.models.flightsearch.AirportDateModel;
import com.drateno.service.models.flightsearch.FlightSearchRequestModel;
import com.drateno.service.models.flightsearch.FlightSearchResponseModel;
import com.drateno.service.models.flightsearch.MultiwayFlightSearchRequestModel;
import com.drateno.service.models.flightsearch.MultiwayFlightSearchResponseModel;
import com.drateno.util.general.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.res2.StringRes;
import api.ApiRequests;
import api.ErrorMessages;
import app.session.AppState;
import app.session.FlightSearchSession;
import app.session.UserSession;

public class FlightSearchHandler {
    private Context context;
    /**
     * Set once in the constructor, so one instance always runs the same kind of search.
     */
    private boolean multiway;
    private FlightMainActivity flightActivity;
    private FlightSearchResultActivity resultActivity;
    private SharedPreferences preferences;
    private SimpleDateFormat displayDateFormat;
    private SimpleDateFormat apiDateFormat;
    /**
     * Read from the singleton when the instance is created. Both builders read passenger counts
     * and airports from it at the moment the request is built.
     */
    FlightSearchSession searchCriteria = FlightSearchSession.getInstance();

    /**
     * Either activity may be null. The main flight screen takes precedence in reportResult.
     */
    public FlightSearchHandler(Context context, boolean multiway, FlightMainActivity flightActivity,
                               FlightSearchResultActivity resultActivity) {
        this.context = context;
        this.multiway = multiway;
        this.flightActivity = flightActivity;
        this.resultActivity = resultActivity;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Dates are read as day/month/year with slashes and sent as year-month-day with dashes.
        // The read format uses the user's locale; the sent format uses Locale.US for ASCII digits.
        displayDateFormat = new SimpleDateFormat("dd/MM/yyyy", UserSession.getInstance().getLocale());
        apiDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    public void search(int classType) {
        ApiRequests apiRequests = new ApiRequests(context);
        if (multiway) {
            MultiwayFlightSearchRequestModel multiwayRequest = buildMultiwayRequest(classType);
            // A null request means a date failed to parse. It is reported with the same message
            // the server path uses when nothing is found.
            if (multiwayRequest == null) {
                reportResult(false, context.getResources()
                        .getString(StringRes.warning_flight_no_results_for_date));
                return;
            }
            apiRequests.searchMultiwayFlights(multiwayRequest, new Response.Listener<MultiwayFlightSearchResponseModel.Response>() {
                @Override
                public void onResponse(MultiwayFlightSearchResponseModel.Response response) {
                    if (response != null)
                        AppState.getInstance().applySecureCheck(context, response.getSecureCheck());
                    // This branch needs a non-null itinerary list. The single-route branch accepts
                    // any non-null result.
                    if (response != null && response.getResult() != null &&
                            response.getResult().getItineraries() != null) {
                        AppState.getInstance().setFlightSearchResult(FlightSearchResultModel
                                .convertFlightSearchResponse(response.getResult()));
                        reportResult(true, "");
                    } else if (response != null && response.getError() != null) {
                        reportResult(false, response.getError().getUserMessage());
                    } else {
                        reportResult(false, context.getResources()
                                .getString(StringRes.warning_flight_no_results_for_date));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    reportResult(false, ErrorMessages.getErrorMessage(error, context));
                }
            });
        } else {
            FlightSearchRequestModel flightRequest = buildFlightSearchRequest(classType);
            if (flightRequest == null) {
                reportResult(false, context.getResources()
                        .getString(StringRes.warning_flight_no_results_for_date));
                return;
            }
            apiRequests.searchFlights(flightRequest,
                    new Response.Listener<FlightSearchResponseModel.Response>() {
                        @Override
                        public void onResponse(FlightSearchResponseModel.Response response) {
                            if (response != null)
                                AppState.getInstance().applySecureCheck(context, response.getSecureCheck());
                            // Any non-null result counts as success here, even without
                            // itineraries.
                            if (response != null && response.getResult() != null) {
                                AppState.getInstance().setFlightSearchResult(FlightSearchResultModel
                                        .convertFlightSearchResponse(response.getResult()));
                                reportResult(true, "");
                            } else if (response != null && response.getError() != null &&
                                    response.getError().getUserMessage() != null) {
                                reportResult(false, response.getError().getUserMessage());
                            } else {
                                reportResult(false, context.getResources()
                                        .getString(StringRes.warning_flight_no_results_for_date));
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            reportResult(false, ErrorMessages.getErrorMessage(error, context));
                        }
                    });
        }
    }

    /**
     * Combines passenger counts and airport codes from the session with three preference values:
     * "FDAC" for discarding agency commission (default false), and "FFD" and "FTD" for the
     * departure and return dates. The dates are stored as text and default to empty.
     */
    private FlightSearchRequestModel buildFlightSearchRequest(int classType) {
        FlightSearchRequestModel flightSearchRequestModel = new FlightSearchRequestModel();

        flightSearchRequestModel.setAdult(searchCriteria.getAdultCount());
        flightSearchRequestModel.setChild(searchCriteria.getChildCount());
        flightSearchRequestModel.setInfant(searchCriteria.getInfantCount());
        flightSearchRequestModel.setFromAirport(searchCriteria.getOriginAirport().getCode());
        flightSearchRequestModel.setToAirport(searchCriteria.getDestinationAirport().getCode());

        flightSearchRequestModel.setDiscardAgencyCommision(preferences.getBoolean("FDAC", false));
        String depDate = preferences.getString("FFD", "");
        String tripDate = preferences.getString("FTD", "");
        // An empty or unparsable departure date throws ParseException. Because both dates share
        // this try, the return date is then skipped too and no request is built (null is returned).
        try {
            // A date is parsed as day/month/year and re-emitted as year-month-day. The same
            // calendar day is sent in the server's order.
            flightSearchRequestModel.setFromDate(apiDateFormat.format(displayDateFormat.parse(depDate)));
            // An empty return date leaves the return date unset, which gives a single-direction
            // search.
            if (!StringUtils.isEmpty(tripDate)) {
                flightSearchRequestModel.setReturnDate(apiDateFormat.format(displayDateFormat.parse(tripDate)));
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        flightSearchRequestModel.setAllinFromCity(searchCriteria.getOriginAirport().isCity());
        flightSearchRequestModel.setAllinToCity(searchCriteria.getDestinationAirport().isCity());
        // CIP is always false, here and in the multi-city request. The class type is passed
        // through from search unchanged.
        flightSearchRequestModel.setCip(false);
        flightSearchRequestModel.setClassType(classType);
        return flightSearchRequestModel;
    }

    /**
     * Builds one hop per entry of the multi-city origin list, pairing entry i with destination
     * entry i. The destination list must therefore be at least as long as the origin list. For
     * example, three origins give three hops: 0 to 0, 1 to 1 and 2 to 2.
     */
    private MultiwayFlightSearchRequestModel buildMultiwayRequest(int classType) {
        MultiwayFlightSearchRequestModel multiwayFlightSearchRequestModel = new MultiwayFlightSearchRequestModel();

        multiwayFlightSearchRequestModel.setAdult(searchCriteria.getAdultCount());
        multiwayFlightSearchRequestModel.setChild(searchCriteria.getChildCount());
        multiwayFlightSearchRequestModel.setInfant(searchCriteria.getInfantCount());
        multiwayFlightSearchRequestModel.setCip(false);
        multiwayFlightSearchRequestModel.setClassType(classType);
        List<AirportDateModel> itineraries = new ArrayList<>();
        for (int i = 0; i < searchCriteria.getMultiCityAirports().size(); i++) {
            AirportModel from = searchCriteria.getMultiCityAirports().get(i);
            AirportModel to = searchCriteria.getDestinationAirports().get(i);
            // Fresh AirportModel objects carry only six fields of each session airport into the
            // request. No other fields of the session airports are copied.
            AirportModel copyFrom = new AirportModel();
            copyFrom.setCity(from.isCity());
            // The city code of each copy is taken from getReferanceCity.
            copyFrom.setCityCode(from.getReferanceCity());
            copyFrom.setCityName(from.getCityName());
            copyFrom.setCode(from.getCode());
            copyFrom.setCountryCode(from.getCountryCode());
            copyFrom.setName(from.getName());
            AirportModel copyTo = new AirportModel();
            copyTo.setCity(to.isCity());
            copyTo.setCityCode(to.getReferanceCity());
            copyTo.setCityName(to.getCityName());
            copyTo.setCode(to.getCode());
            copyTo.setCountryCode(to.getCountryCode());
            copyTo.setName(to.getName());
            // Each hop's date comes from its origin airport. A hop whose date fails to parse
            // fails the whole request, so null is returned.
            try {
                itineraries.add(new AirportDateModel(copyFrom, copyTo,
                        apiDateFormat.format(displayDateFormat.parse(from.getDate()))));
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
        }
        // Hops keep the order of the session lists, and the hop list is only attached after every
        // date has parsed.
        multiwayFlightSearchRequestModel.setHops(itineraries);
        return multiwayFlightSearchRequestModel;
    }

    /**
     * The main flight screen gets only the success flag. The message reaches the result screen
     * only when the main flight screen is null or finishing.
     */
    private void reportResult(boolean success, String message) {
        if (flightActivity != null && !flightActivity.isFinishing()) {
            flightActivity.startSearch(success);
        } else if (resultActivity != null && !resultActivity.isFinishing()) {
            resultActivity.onItineraryDetailResult(success, message);
        }
    }
}
