/*
 * Stop airports on the stretch between two points, with the endpoints given as plain strings.
 */
package com.drateno.service.models.flightpricedetail;

import java.util.List;

public class StopAirportModel {
    private String from;
    private String to;
    /**
     * The list reads null when no stops are filled, rather than empty.
     */
    private List<StopAirportDetailModel> stopAirports;

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public List<StopAirportDetailModel> getStopAirports() {
        return stopAirports;
    }
}
