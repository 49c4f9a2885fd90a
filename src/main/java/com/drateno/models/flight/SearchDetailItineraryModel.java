/*
 * Pairs an itinerary's position with its flight legs; both are plain stored values, and the legs
 * list is null until set.
 */
package com.drateno.models.flight;

import com.drateno.service.models.flightsearch.FlightLegModel;

import java.util.List;

public class SearchDetailItineraryModel {
    /**
     * Defaults to 0 when never set.
     */
    private int itineraryIndex;
    private List<FlightLegModel> legs;

    public int getItineraryIndex() {
        return itineraryIndex;
    }

    public void setItineraryIndex(int itineraryIndex) {
        this.itineraryIndex = itineraryIndex;
    }

    public List<FlightLegModel> getLegs() {
        return legs;
    }

    public void setLegs(List<FlightLegModel> legs) {
        this.legs = legs;
    }
}
