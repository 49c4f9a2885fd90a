/*
 * Fare search request built from an existing base price-detail request plus the segments to price.
 */
package com.drateno.service.models.flightpricedetail;

import java.util.List;

public class FareSearchRequestModel extends BasePriceDetailRequestModel {
    private List<FareSearchSegmentModel> segments;
    private boolean discardAgencyCommision;

    public void setSegments(List<FareSearchSegmentModel> segments) {
        this.segments = segments;
    }

    public void setDiscardAgencyCommision(boolean discardAgencyCommision) {
        this.discardAgencyCommision = discardAgencyCommision;
    }

    /**
     * This is the only constructor, so an instance must start from a base. It copies the base
     * request, cip, passenger list and search id, sharing the list reference. Segments stay null
     * and discardAgencyCommision stays false until set, and a null base throws
     * NullPointerException.
     */
    public FareSearchRequestModel(BasePriceDetailRequestModel base) {
        setBaseRequest(base.getBaseRequest());
        setCip(base.isCip());
        setPassengers(base.getPassengers());
        setSearchId(base.getSearchId());
    }
}
