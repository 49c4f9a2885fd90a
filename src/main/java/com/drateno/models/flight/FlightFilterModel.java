/*
 * Mutable flight filter criteria: lists of stops, airlines, airports and classes, optional price
 * bounds, and takeoff and landing windows. Each window is held twice, as "HH:mm" strings and as
 * slider ints. Setting one form never updates the other, and no setter checks that a minimum stays
 * at or below its maximum.
 */
package com.drateno.models.flight;

import java.util.List;

public class FlightFilterModel {
    /**
     * Each list is null until set; the class does not tell null apart from an empty list.
     */
    private List<String> stops;
    private List<String> airlines;
    private List<String> airports;
    private List<String> flightClass;
    /**
     * Integer rather than int, so null can mean no bound. Both bounds start null.
     */
    private Integer minPrice;
    private Integer maxPrice;
    /**
     * The defaults cover the whole day, 00:00 to 23:59, for both takeoff and landing.
     */
    private String minTakeoffTime = "00:00";
    private String maxTakeoffTime = "23:59";
    private String minLandingTime = "00:00";
    private String maxLandingTime = "23:59";
    /**
     * All four start at 0, the max ones included, regardless of the string defaults above.
     */
    private int minTakeoffTimeSliderInt;
    private int maxTakeoffTimeSliderInt;
    private int minLandingTimeSliderInt;
    private int maxLandingTimeSliderInt;

    public List<String> getStops() {
        return stops;
    }

    public void setStops(List<String> stops) {
        this.stops = stops;
    }

    public List<String> getAirlines() {
        return airlines;
    }

    public void setAirlines(List<String> airlines) {
        this.airlines = airlines;
    }

    public List<String> getAirports() {
        return airports;
    }

    public void setAirports(List<String> airports) {
        this.airports = airports;
    }

    public List<String> getFlightClass() {
        return flightClass;
    }

    public void setFlightClass(List<String> flightClass) {
        this.flightClass = flightClass;
    }

    public Integer getMinPrice() {
        return minPrice;
    }

    /**
     * Any value is stored, including null or one above maxPrice.
     */
    public void setMinPrice(Integer minPrice) {
        this.minPrice = minPrice;
    }

    public Integer getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(Integer maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getMinTakeoffTime() {
        return minTakeoffTime;
    }

    public void setMinTakeoffTime(String minTakeoffTime) {
        this.minTakeoffTime = minTakeoffTime;
    }

    public String getMaxTakeoffTime() {
        return maxTakeoffTime;
    }

    public void setMaxTakeoffTime(String maxTakeoffTime) {
        this.maxTakeoffTime = maxTakeoffTime;
    }

    public String getMinLandingTime() {
        return minLandingTime;
    }

    public void setMinLandingTime(String minLandingTime) {
        this.minLandingTime = minLandingTime;
    }

    public String getMaxLandingTime() {
        return maxLandingTime;
    }

    public void setMaxLandingTime(String maxLandingTime) {
        this.maxLandingTime = maxLandingTime;
    }

    public int getMinTakeoffTimeSliderInt() {
        return minTakeoffTimeSliderInt;
    }

    public void setMinTakeoffTimeSliderInt(int minTakeoffTimeSliderInt) {
        this.minTakeoffTimeSliderInt = minTakeoffTimeSliderInt;
    }

    public int getMaxTakeoffTimeSliderInt() {
        return maxTakeoffTimeSliderInt;
    }

    public void setMaxTakeoffTimeSliderInt(int maxTakeoffTimeSliderInt) {
        this.maxTakeoffTimeSliderInt = maxTakeoffTimeSliderInt;
    }

    public int getMinLandingTimeSliderInt() {
        return minLandingTimeSliderInt;
    }

    public void setMinLandingTimeSliderInt(int minLandingTimeSliderInt) {
        this.minLandingTimeSliderInt = minLandingTimeSliderInt;
    }

    public int getMaxLandingTimeSliderInt() {
        return maxLandingTimeSliderInt;
    }

    public void setMaxLandingTimeSliderInt(int maxLandingTimeSliderInt) {
        this.maxLandingTimeSliderInt = maxLandingTimeSliderInt;
    }
}
