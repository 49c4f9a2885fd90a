/*
 * One hop of a multi-city search, pairing an origin airport, a destination airport and a date
 * string.
 */
package com.drateno.service.models.flightsearch;

import com.drateno.service.models.airportsnearby.AirportModel;

public class AirportDateModel {
    private AirportModel from;
    private AirportModel to;
    private String date;

    /**
     * Stores the given references with no null check or date parsing, and no getters or setters
     * exist afterwards.
     */
    public AirportDateModel(AirportModel from, AirportModel to, String date) {
        this.from = from;
        this.to = to;
        this.date = date;
    }
}
