/*
 * Read-only pair of arrival and departure strings for a connection point.
 */
package com.drateno.service.models.flightpricedetail;

public class ArrivalDepartureAirportConnectingModel {
    private String arrival;
    private String departure;

    public String getArrival() {
        return arrival;
    }

    public String getDeparture() {
        return departure;
    }
}
