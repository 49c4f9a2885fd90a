package com.drateno.models.flight;

import com.drateno.service.models.flightsearch.BaggageModel;

import com.drateno.service.models.flightpricedetail.FareSearchLegModel;
import com.drateno.service.models.flightsearch.FareModelLight;
import com.drateno.service.models.flightsearch.FlightLegModel;

import java.util.List;

/**
 * One departure or return itinerary with its fares, legs, baggage, airports, times, provider and
 * price. The class has only getters and no constructor or setter assigns a field, so each field
 * keeps its Java default (null, 0 or false) unless something outside these methods sets it. clone
 * gives a shallow copy.
 */
public class DepartureorReturnItineraries implements Cloneable {
    private int providerId;
    private int id;
    private String type;
    private int packageId;
    private String providerKey;
    /**
     * fareLegs and fares are separate lists of different types; nothing here keeps them
     * consistent.
     */
    private List<FareSearchLegModel> fareLegs;
    private String arrivalDate;
    private String arrivalTime;
    private String departureDate;
    private String departureTime;
    private List<FlightLegModel> legs;
    private String airlineLogoCode;
    private String operatedByAirlineName;
    private String departureAirportCode;
    private String arrivalAirportCode;
    private String operatorName;
    private String providerDisplayName;
    /**
     * A plain double; no currency field sits beside it here.
     */
    private double totalPrice;
    /**
     * Duration is split into hour and minute strings, not a single number.
     */
    private String tripDurationHour;
    private String tripDurationMinute;
    /**
     * hasStops and transferCount are stored separately, and neither is derived from the other or
     * from legs.
     */
    private boolean hasStops;
    private int transferCount;
    private List<BaggageModel> baggages;
    private String arrivalAirportName;
    private String departureAirportName;
    private List<FareModelLight> fares;

    public int getProviderId() {
        return providerId;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public int getPackageId() {
        return packageId;
    }

    public String getProviderKey() {
        return providerKey;
    }

    public List<FareSearchLegModel> getFareLegs() {
        return fareLegs;
    }

    public String getArrivalDate() {
        return arrivalDate;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public List<FlightLegModel> getLegs() {
        return legs;
    }

    public String getAirlineLogoCode() {
        return airlineLogoCode;
    }

    public String getOperatedByAirlineName() {
        return operatedByAirlineName;
    }

    public String getDepartureAirportCode() {
        return departureAirportCode;
    }

    public String getArrivalAirportCode() {
        return arrivalAirportCode;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getProviderDisplayName() {
        return providerDisplayName;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public String getTripDurationHour() {
        return tripDurationHour;
    }

    public String getTripDurationMinute() {
        return tripDurationMinute;
    }

    public boolean isHasStops() {
        return hasStops;
    }

    public int getTransferCount() {
        return transferCount;
    }

    public List<BaggageModel> getBaggages() {
        return baggages;
    }

    public String getArrivalAirportName() {
        return arrivalAirportName;
    }

    public String getDepartureAirportName() {
        return departureAirportName;
    }

    public List<FareModelLight> getFares() {
        return fares;
    }

    /**
     * Object.clone copies the fields, so the clone and the original share the same list objects. A
     * change to a list's contents shows in both.
     */
    @Override
    public DepartureorReturnItineraries clone() {
        try {
            return (DepartureorReturnItineraries) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
