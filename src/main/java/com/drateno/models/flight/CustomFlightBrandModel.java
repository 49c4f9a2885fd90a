/*
 * Carries the branded fare options for one flight direction as an ItemFlight. Its fixed answers,
 * not a section and a brand, let code that holds ItemFlight items tell these entries apart.
 */
package com.drateno.models.flight;

import com.drateno.models.sectionitem.ItemFlight;
import com.drateno.service.models.flightpricedetail.BrandedFareModel;

import java.util.List;

public class CustomFlightBrandModel implements ItemFlight {
    private List<BrandedFareModel> brandedFareList;
    /**
     * False by default, so a model never set reads as non-departure.
     */
    private boolean departureFlight;

    public List<BrandedFareModel> getBrandedFareList() {
        return brandedFareList;
    }

    public void setBrandedFareList(List<BrandedFareModel> brandedFareList) {
        this.brandedFareList = brandedFareList;
    }

    public boolean isDepartureFlight() {
        return departureFlight;
    }

    public void setDepartureFlight(boolean departureFlight) {
        this.departureFlight = departureFlight;
    }

    @Override
    public boolean isSection() {
        return false;
    }

    @Override
    public boolean isBrand() {
        return true;
    }
}
