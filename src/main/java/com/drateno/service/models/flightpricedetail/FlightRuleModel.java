/*
 * Holds one flight's fare rules: the departure date, the two airports and the flight number,
 * paired with the rule sections that apply to that flight, all read through getters.
 */
package com.drateno.service.models.flightpricedetail;

import java.util.List;

public class FlightRuleModel {
    private String departureDate;
    private String departureAirport;
    private String arrivalAirport;
    private String flightNumber;
    /**
     * Nothing here assigns this list, so it reads back as null, not empty, until something outside
     * these getters fills it.
     */
    private List<FareRuleSectionType> fareRuleSections;

    public String getDepartureDate() {
        return departureDate;
    }

    public String getDepartureAirport() {
        return departureAirport;
    }

    public String getArrivalAirport() {
        return arrivalAirport;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public List<FareRuleSectionType> getFareRuleSections() {
        return fareRuleSections;
    }
}
