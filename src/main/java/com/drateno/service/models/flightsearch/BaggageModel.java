/*
 * Baggage allowance for one flight between two airports, as an amount plus a type string,
 * read-only.
 */
package com.drateno.service.models.flightsearch;

public class BaggageModel {
    private String departureAirport;
    private String arrivalAirport;
    private String flightNumber;
    /**
     * Whole-number amount, unlike the double used for per-passenger baggage in the price detail
     * models.
     */
    private int amount;
    private String type;

    public String getDepartureAirport() {
        return departureAirport;
    }

    public String getArrivalAirport() {
        return arrivalAirport;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public int getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }
}
