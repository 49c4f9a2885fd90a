/*
 * One itinerary segment in a fare search: a return-itinerary flag, an itinerary id and its list of
 * legs.
 */
package com.drateno.service.models.flightpricedetail;

import java.util.List;

public class FareSearchSegmentModel {
    private boolean returnItinerary;
    private List<FareSearchLegModel> legs;
    private int itineraryId;

    public void setReturnItinerary(boolean returnItinerary) {
        this.returnItinerary = returnItinerary;
    }

    /**
     * Only the legs have a getter, so callers can read or extend the stored list after setting it.
     */
    public List<FareSearchLegModel> getLegs() {
        return legs;
    }

    public void setLegs(List<FareSearchLegModel> legs) {
        this.legs = legs;
    }

    public void setItineraryId(int itineraryId) {
        this.itineraryId = itineraryId;
    }
}
