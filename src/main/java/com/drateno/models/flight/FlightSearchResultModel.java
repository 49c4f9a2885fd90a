/*
 * Turns a search response into one map of itinerary lists keyed by group number, and keeps the
 * search id alongside. A regular response fills key 0, and fills key 1 only when returns exist. A
 * multi-city response fills one key per leg, from 2 upward.
 */
package com.drateno.models.flight;

import com.drateno.service.models.flightsearch.FlightSearchResponseModel;
import com.drateno.service.models.flightsearch.MultiwayFlightSearchResponseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlightSearchResultModel {
    private String searchId;
    /**
     * getItineraries returns this map itself, so a caller that changes it changes the model.
     */
    private Map<Integer, List<DepartureorReturnItineraries>> itineraries = new HashMap<>();

    public String getSearchId() {
        return searchId;
    }

    public Map<Integer, List<DepartureorReturnItineraries>> getItineraries() {
        return itineraries;
    }

    public static final int itineraryGroup_Departure = 0;
    public static final int itineraryGroup_Return = 1;
    public static final int itineraryGroup_MultipleStart = 2;
    /**
     * Negative, so it cannot clash with keys 0, 1 or 2 upward, which the converters below set.
     */
    public static final int itineraryGroup_Deal = -1;
    /**
     * Departures go to the departure group and returns to the return group.
     */
    public static FlightSearchResultModel convertFlightSearchResponse(FlightSearchResponseModel response) {
        FlightSearchResultModel result = new FlightSearchResultModel();
        result.searchId = response.getSearchId();
        result.itineraries.put(itineraryGroup_Departure, response.getDepartureItineraries());
        // A missing or empty return list leaves key 1 out, so when the key is absent there were no
        // returns.
        if (response.getReturnItineraries() != null && response.getReturnItineraries().size() > 0) {
            result.itineraries.put(itineraryGroup_Return, response.getReturnItineraries());
        }
        return result;
    }

    /**
     * The legs of a multi-city search go to the groups from itineraryGroup_MultipleStart on.
     */
    public static FlightSearchResultModel convertFlightSearchResponse(MultiwayFlightSearchResponseModel response) {
        FlightSearchResultModel result = new FlightSearchResultModel();
        result.searchId = response.getSearchId();
        // Leg i lands at key 2 + i, so three legs give keys 2, 3 and 4.
        for (int i = 0; i < response.getLegItineraries().size(); i++) {
            result.itineraries.put(itineraryGroup_MultipleStart + i, response.getLegItineraries().get(i));
        }
        return result;
    }
}
