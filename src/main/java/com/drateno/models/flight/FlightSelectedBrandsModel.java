/*
 * Carries a branded-fare choice in two shapes: a list of per-segment ids or one numeric id, plus a
 * flag. The class only stores them and does not tie the flag to either field.
 */
package com.drateno.models.flight;

import com.drateno.service.models.flightmaketicket.SegmentBrandedFareId;

import java.util.List;

public class FlightSelectedBrandsModel {
    private boolean segmentBrand;
    private List<SegmentBrandedFareId> brandedFareIds;
    /**
     * A primitive double, so it reads 0.0 until set.
     */
    private double brandedFareId;

    public boolean isSegmentBrand() {
        return segmentBrand;
    }

    public void setSegmentBrand(boolean segmentBrand) {
        this.segmentBrand = segmentBrand;
    }

    public List<SegmentBrandedFareId> getBrandedFareIds() {
        return brandedFareIds;
    }

    public void setBrandedFareIds(List<SegmentBrandedFareId> brandedFareIds) {
        this.brandedFareIds = brandedFareIds;
    }

    public double getBrandedFareId() {
        return brandedFareId;
    }

    public void setBrandedFareId(double brandedFareId) {
        this.brandedFareId = brandedFareId;
    }
}
