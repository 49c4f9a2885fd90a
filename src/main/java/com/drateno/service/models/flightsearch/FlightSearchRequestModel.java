/*
 * Request body for a flight search between two airports, extending SingleRequestModel with
 * passenger counts, the route, departure and return dates, city-wide airport flags, a cabin class
 * code and a commission flag. Values are only written through setters; nothing here reads them
 * back or validates them.
 */
package com.drateno.service.models.flightsearch;

import com.drateno.service.models.base.SingleRequestModel;

public class FlightSearchRequestModel extends SingleRequestModel {
    /**
     * Passenger counts are unchecked ints that default to 0, so negative counts are stored as
     * given.
     */
    private int adult;
    private int child;
    private int infant;
    private String fromAirport;
    private String toAirport;
    private String fromDate;
    /**
     * Dates are plain strings formatted by the caller, and returnDate stays null when its setter
     * is never called.
     */
    private String returnDate;
    /**
     * These flags default to false when their setters are not called.
     */
    private boolean allinFromCity;
    private boolean allinToCity;
    private boolean cip;
    /**
     * An int code rather than an enum, defaulting to 0; its allowed values are not defined here.
     */
    private int classType;
    private boolean discardAgencyCommision;

    public void setAdult(int adult) {
        this.adult = adult;
    }

    public void setChild(int child) {
        this.child = child;
    }

    public void setInfant(int infant) {
        this.infant = infant;
    }

    public void setFromAirport(String fromAirport) {
        this.fromAirport = fromAirport;
    }

    public void setToAirport(String toAirport) {
        this.toAirport = toAirport;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setReturnDate(String returnDate) {
        this.returnDate = returnDate;
    }

    public void setAllinFromCity(boolean allinFromCity) {
        this.allinFromCity = allinFromCity;
    }

    public void setAllinToCity(boolean allinToCity) {
        this.allinToCity = allinToCity;
    }

    public void setCip(boolean cip) {
        this.cip = cip;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public void setDiscardAgencyCommision(boolean discardAgencyCommision) {
        this.discardAgencyCommision = discardAgencyCommision;
    }
}
