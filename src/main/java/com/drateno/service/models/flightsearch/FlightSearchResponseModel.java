/*
 * Flight search results: a search identifier plus separate departure and return itinerary lists,
 * bound into the shared response envelope through the nested Response.
 */
package com.drateno.service.models.flightsearch;

import com.drateno.models.flight.DepartureorReturnItineraries;
import com.drateno.service.models.base.BaseResponseModel;

import java.util.List;

public class FlightSearchResponseModel {
    private String searchId;
    private List<DepartureorReturnItineraries> departureItineraries;
    /**
     * returnItineraries reads null when the payload leaves it unfilled, so callers must check it
     * before iterating.
     */
    private List<DepartureorReturnItineraries> returnItineraries;

    public String getSearchId() {
        return searchId;
    }

    public List<DepartureorReturnItineraries> getDepartureItineraries() {
        return departureItineraries;
    }

    public List<DepartureorReturnItineraries> getReturnItineraries() {
        return returnItineraries;
    }

    /**
     * Fixes the envelope's type argument so the payload type is kept in the generic superclass.
     */
    public static class Response extends BaseResponseModel<FlightSearchResponseModel> {
    }
}
