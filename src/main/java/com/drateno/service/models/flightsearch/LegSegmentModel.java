/*
 * One fare segment offered on a leg: its name, price and currency, seat type and count of free
 * seats, all read-only.
 */
package com.drateno.service.models.flightsearch;

public class LegSegmentModel {
    private String name;
    private String currency;
    /**
     * Defaults to 0 when unfilled, which reads the same as no free seats.
     */
    private int freeSeats;
    private String seatType;
    private double price;

    public String getName() {
        return name;
    }

    public String getCurrency() {
        return currency;
    }

    public int getFreeSeats() {
        return freeSeats;
    }

    public String getSeatType() {
        return seatType;
    }

    public double getPrice() {
        return price;
    }
}
