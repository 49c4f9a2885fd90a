/*
 * One booking option on a flight segment: leg index, class code, flight number, seat type, free
 * seats, and a total price with its currency. All fields are mutable, with no checks.
 */
package com.drateno.models.flight;

public class CustomSegmentModel {
    /**
     * Defaults to 0 until set, like freeSeats.
     */
    private int legIndex;
    private String classCode;
    private String flightNum;
    private String seatType;
    /**
     * Any int is accepted; nothing compares it with a passenger count.
     */
    private int freeSeats;
    /**
     * A double with no rounding applied. It means nothing without the currency string below.
     */
    private double total;
    private String currency;

    public int getLegIndex() {
        return legIndex;
    }

    public void setLegIndex(int legIndex) {
        this.legIndex = legIndex;
    }

    public String getClassCode() {
        return classCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public String getFlightNum() {
        return flightNum;
    }

    public void setFlightNum(String flightNum) {
        this.flightNum = flightNum;
    }

    public String getSeatType() {
        return seatType;
    }

    public void setSeatType(String seatType) {
        this.seatType = seatType;
    }

    public int getFreeSeats() {
        return freeSeats;
    }

    public void setFreeSeats(int freeSeats) {
        this.freeSeats = freeSeats;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
