/*
 * Read-only description of one transfer leg: its date, departure and arrival points, transfer
 * type, vehicle category, and two pairs of flight number and flight time.
 */
package com.drateno.service.models.orders;

import java.util.Date;

public class TransferInfoModel {
    private Date transferDate;
    private String departurePoint;
    private String arrivalPoint;
    private String transferType;
    private String vehicleCategory;
    private String flightNumber;
    private Date flightTime;
    /**
     * The arr-prefixed pair mirrors flightNumber and flightTime as a second flight reference for
     * the same leg.
     */
    private String arrflightNumber;
    /**
     * Every time field is a mutable Date returned by reference, and any of them is null when left
     * unfilled.
     */
    private Date arrflightTime;

    public Date getTransferDate() {
        return transferDate;
    }

    public String getDeparturePoint() {
        return departurePoint;
    }

    public String getArrivalPoint() {
        return arrivalPoint;
    }

    public String getTransferType() {
        return transferType;
    }

    public String getVehicleCategory() {
        return vehicleCategory;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public Date getFlightTime() {
        return flightTime;
    }

    public String getArrflightNumber() {
        return arrflightNumber;
    }

    public Date getArrflightTime() {
        return arrflightTime;
    }
}
