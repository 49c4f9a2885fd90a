/*
 * Multi-city search results: a search identifier, nested itinerary lists and a flat list of
 * itinerary strings, bound into the response envelope.
 */
package com.drateno.service.models.flightsearch;

import com.drateno.models.flight.DepartureorReturnItineraries;
import com.drateno.service.models.base.BaseResponseModel;

import java.util.List;

public class MultiwayFlightSearchResponseModel {
    private String searchId;
    /**
     * Nested list in which each inner list holds a group of DepartureorReturnItineraries. The
     * grouping rule is not defined here.
     */
    private List<List<DepartureorReturnItineraries>> legItineraries;
    /**
     * Plain strings kept apart from the nested list, with no link between the two kept here.
     */
    private List<String> itineraries;

    public String getSearchId() {
        return searchId;
    }

    public List<List<DepartureorReturnItineraries>> getLegItineraries() {
        return legItineraries;
    }

    public List<String> getItineraries() {
        return itineraries;
    }

    public static class Response extends BaseResponseModel<MultiwayFlightSearchResponseModel> {
    }
}
