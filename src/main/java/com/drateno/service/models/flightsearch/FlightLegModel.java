/*
 * One flight leg as shown in search and price results. It holds the endpoints with airport and
 * city names, the airline and operator, the flight number and class code, dates and times as
 * separate strings, change flags, and the fare segments offered on the leg. Implementing
 * ItemFlight lets a leg be passed wherever that interface is expected, and the leg answers false
 * to both of the interface's checks shown here. Most fields are read-only. Five fields have
 * setters for callers to adjust after the leg is filled: stopList, departure, firstLeg, classCode
 * and customSegmentModels.
 */
package com.drateno.service.models.flightsearch;

import com.drateno.models.flight.CustomSegmentModel;
import com.drateno.models.sectionitem.ItemFlight;

import java.util.List;

public class FlightLegModel implements ItemFlight {
    private String departureAirport;
    private String arrivalAirport;
    /**
     * stopList is a single string rather than a list; setStopList replaces it whole.
     */
    private String stopList;
    private String operatedByAirlineName;
    /**
     * departure and firstLeg default to false and are set by callers. Nothing here keeps them
     * consistent with legId or with the leg's position in a list.
     */
    private boolean departure;
    private boolean firstLeg;
    private String displayAirlineName;
    private String flightNo;
    private String departureAirportName;
    private String departureCityName;
    private String arrivalAirportName;
    private String arrivalCityName;
    private String classCode;
    /**
     * classChanged is read-only, so changing classCode through its setter leaves this flag as it
     * was.
     */
    private boolean classChanged;
    /**
     * Dates and times are separate strings with no parsed form here, so comparing or sorting legs
     * requires the caller to join and parse them.
     */
    private String departureDate;
    private String departureTime;
    private boolean timeChanged;
    private String arrivalDate;
    private String arrivalTime;
    private String via;
    private int legId;
    private String airlineLogoCode;
    private String operatorName;
    private String providerLegPNR;
    /**
     * segments arrives filled. customSegmentModels is a separate list that stays null until
     * setCustomSegmentModels runs, and it never mirrors segments on its own.
     */
    private List<LegSegmentModel> segments;
    private List<CustomSegmentModel> customSegmentModels;
    private String operatorCode;

    public String getDepartureAirport() {
        return departureAirport;
    }

    public String getArrivalAirport() {
        return arrivalAirport;
    }

    public String getStopList() {
        return stopList;
    }

    public void setStopList(String stopList) {
        this.stopList = stopList;
    }

    public String getOperatedByAirlineName() {
        return operatedByAirlineName;
    }

    public boolean isDeparture() {
        return departure;
    }

    public void setDeparture(boolean departure) {
        this.departure = departure;
    }

    public boolean isFirstLeg() {
        return firstLeg;
    }

    public void setFirstLeg(boolean firstLeg) {
        this.firstLeg = firstLeg;
    }

    public String getDisplayAirlineName() {
        return displayAirlineName;
    }

    public String getFlightNo() {
        return flightNo;
    }

    public String getDepartureAirportName() {
        return departureAirportName;
    }

    public String getDepartureCityName() {
        return departureCityName;
    }

    public String getArrivalAirportName() {
        return arrivalAirportName;
    }

    public String getArrivalCityName() {
        return arrivalCityName;
    }

    public String getClassCode() {
        return classCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public boolean isClassChanged() {
        return classChanged;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public boolean isTimeChanged() {
        return timeChanged;
    }

    public String getArrivalDate() {
        return arrivalDate;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public String getVia() {
        return via;
    }

    public int getLegId() {
        return legId;
    }

    public String getAirlineLogoCode() {
        return airlineLogoCode;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getProviderLegPNR() {
        return providerLegPNR;
    }

    public List<LegSegmentModel> getSegments() {
        return segments;
    }

    public List<CustomSegmentModel> getCustomSegmentModels() {
        return customSegmentModels;
    }

    public void setCustomSegmentModels(List<CustomSegmentModel> customSegmentModels) {
        this.customSegmentModels = customSegmentModels;
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    /**
     * Constant false for every leg, so code branching on isSection never treats a leg as a section
     * entry.
     */
    @Override
    public boolean isSection() {
        return false;
    }

    /**
     * Also constant false, so a leg is never handled as a brand entry through ItemFlight.
     */
    @Override
    public boolean isBrand() {
        return false;
    }
}
