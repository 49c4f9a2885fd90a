/*
 * Shared price-detail request fields: the cip flag, passenger counts and search id. Each has a
 * getter and a setter, so a subclass such as FareSearchRequestModel can copy them from an existing
 * instance.
 */
package com.drateno.service.models.flightpricedetail;

import com.drateno.service.models.base.SingleRequestModel;

import java.util.List;

public class BasePriceDetailRequestModel extends SingleRequestModel {
    private boolean cip;
    /**
     * The list reference is kept as given, and copying it through the getter shares the same list.
     */
    private List<PassengerCountModel> passengers;
    private String searchId;

    public boolean isCip() {
        return cip;
    }

    public void setCip(boolean cip) {
        this.cip = cip;
    }

    public List<PassengerCountModel> getPassengers() {
        return passengers;
    }

    public void setPassengers(List<PassengerCountModel> passengers) {
        this.passengers = passengers;
    }

    public String getSearchId() {
        return searchId;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }
}
