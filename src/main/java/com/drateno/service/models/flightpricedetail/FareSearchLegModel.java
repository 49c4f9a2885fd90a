/*
 * One flight leg in a fare search, given by flight number and booking class strings, with both
 * getters and setters.
 */
package com.drateno.service.models.flightpricedetail;

public class FareSearchLegModel {
    private String flightClass;
    private String flightNumber;

    public String getFlightClass() {
        return flightClass;
    }

    public void setFlightClass(String flightClass) {
        this.flightClass = flightClass;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }
}
