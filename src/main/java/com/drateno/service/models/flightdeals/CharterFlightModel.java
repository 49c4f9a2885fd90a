/*
 * One charter offer as received: operator, airports, cities, times, fares, transfer count and a
 * key. A return leg is nested as another instance of the same class.
 */
package com.drateno.service.models.flightdeals;

import com.drateno.service.models.flightsearch.FareModelLight;

import java.util.Date;
import java.util.List;

public class CharterFlightModel {
    private String operatorName;
    private String departureAirportName;
    private String arrivalAirportName;
    private int transferCount;
    private List<FareModelLight> fares;
    /**
     * This is the only field with a setter. It is a Date while departureDate and the times are
     * strings, so a caller can store a parsed value next to the received text.
     */
    private Date departureCustomDate;
    private String departureDate;
    private String departureTime;
    private String departureCityName;
    private String arrivalCityName;
    private String arrivalTime;
    /**
     * Points to the same class, so a round trip is one object whose return leg has its own fares
     * and times; it stays null unless filled.
     */
    private CharterFlightModel returnItinerary;
    /**
     * This is the same type that CharterPriceDetailRequestModel takes, so an offer's key can be
     * placed straight into that request.
     */
    private CharterKey charterKey;

    public String getOperatorName() {
        return operatorName;
    }

    public String getDepartureAirportName() {
        return departureAirportName;
    }

    public String getArrivalAirportName() {
        return arrivalAirportName;
    }

    public int getTransferCount() {
        return transferCount;
    }

    public List<FareModelLight> getFares() {
        return fares;
    }

    public Date getDepartureCustomDate() {
        return departureCustomDate;
    }

    public void setDepartureCustomDate(Date departureCustomDate) {
        this.departureCustomDate = departureCustomDate;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public String getDepartureCityName() {
        return departureCityName;
    }

    public String getArrivalCityName() {
        return arrivalCityName;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public CharterFlightModel getReturnItinerary() {
        return returnItinerary;
    }

    public CharterKey getCharterKey() {
        return charterKey;
    }
}
