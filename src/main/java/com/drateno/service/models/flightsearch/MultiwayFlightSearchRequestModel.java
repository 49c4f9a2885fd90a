/*
 * Request body for a multi-city search, extending SingleRequestModel with passenger counts, a CIP
 * flag, a cabin class code and an ordered list of hops.
 */
package com.drateno.service.models.flightsearch;

import com.drateno.service.models.base.SingleRequestModel;

import java.util.List;

public class MultiwayFlightSearchRequestModel extends SingleRequestModel {
    /**
     * The counts are unchecked ints that default to 0.
     */
    private int adult;
    private int child;
    private int infant;
    private boolean cip;
    private int classType;
    /**
     * setHops stores the caller's list by reference, so later changes to that list show up in this
     * request.
     */
    private List<AirportDateModel> hops;

    public void setAdult(int adult) {
        this.adult = adult;
    }

    public void setChild(int child) {
        this.child = child;
    }

    public void setInfant(int infant) {
        this.infant = infant;
    }

    public void setCip(boolean cip) {
        this.cip = cip;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public void setHops(List<AirportDateModel> hops) {
        this.hops = hops;
    }
}
