/*
 * One branded-fare choice for one segment: a segment number and a fare id, both ints, with only
 * the id readable back.
 */
package com.drateno.service.models.flightmaketicket;

public class SegmentBrandedFareId {
    private int segmentNo;
    private int brandedFareId;

    public void setSegmentNo(int segmentNo) {
        this.segmentNo = segmentNo;
    }

    public int getBrandedFareId() {
        return brandedFareId;
    }

    public void setBrandedFareId(int brandedFareId) {
        this.brandedFareId = brandedFareId;
    }
}
