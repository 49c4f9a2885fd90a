/*
 * Baggage allowance for one flight between two airports, broken down into per-passenger-type
 * entries held as PriceDetailPassengerBaggageModel.
 */
package com.drateno.service.models.flightpricedetail;

import java.util.List;

public class PriceDetailBaggageModel {
    private String flightNumber;
    /**
     * The name is singular but the field is a list, and each element carries its own passenger
     * type, type string and amount.
     */
    private List<PriceDetailPassengerBaggageModel> passengerBaggageModel;
    private String departureAirport;
    private String arrivalAirport;

    public String getFlightNumber() {
        return flightNumber;
    }

    public List<PriceDetailPassengerBaggageModel> getPassengerBaggageModel() {
        return passengerBaggageModel;
    }

    public String getDepartureAirport() {
        return departureAirport;
    }

    public String getArrivalAirport() {
        return arrivalAirport;
    }
}
