/*
 * Holds one stop airport's code, read-only.
 */
package com.drateno.service.models.flightpricedetail;

public class StopAirportDetailModel {
    private String airportCode;

    public String getAirportCode() {
        return airportCode;
    }
}
