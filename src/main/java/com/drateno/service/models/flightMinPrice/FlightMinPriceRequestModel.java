/*
 * Write-only query for the lowest fares over a date range between two points.
 */
package com.drateno.service.models.flightMinPrice;

import com.drateno.service.models.base.SingleRequestModel;

public class FlightMinPriceRequestModel extends SingleRequestModel {
    /**
     * Dates travel as strings, so their format is whatever the caller writes; no parsing happens
     * here.
     */
    private String fromDate;
    private String toDate;
    /**
     * Each end pairs a boolean flag with a code string, and the two are set separately.
     */
    private boolean fromAirportCity;
    private String fromAirportCode;
    private boolean toAirportCity;
    private String toAirportCode;

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setFromAirportCity(boolean fromAirportCity) {
        this.fromAirportCity = fromAirportCity;
    }

    public void setFromAirportCode(String fromAirportCode) {
        this.fromAirportCode = fromAirportCode;
    }

    public void setToAirportCity(boolean toAirportCity) {
        this.toAirportCity = toAirportCity;
    }

    public void setToAirportCode(String toAirportCode) {
        this.toAirportCode = toAirportCode;
    }
}
