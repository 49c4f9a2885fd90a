/*
 * Read-only summary of one flight order: passenger name, provider, price and agency extra with a
 * currency, contact number, first departure and last arrival airports and dates, due date,
 * reference, PNR and a changed flag.
 */
package com.drateno.service.models.orders;

public class FlightOrderModel {
    private int orderId;
    /**
     * status is an int code; no values are defined here.
     */
    private int status;
    private String name;
    private String surname;
    private String provider;
    /**
     * price and agencyExtra are separate doubles sharing the one currency field.
     */
    private double price;
    private double agencyExtra;
    private String currency;
    /**
     * All dates here are plain strings, unlike the Date fields of FlightOrderDetailResponse, so no
     * parsing or format check happens in this class.
     */
    private String creationDate;
    private String gsm;
    private String firstLegDepartureAirport;
    private String lastLegArrivalAirport;
    private String firstLegDepartureDate;
    private String lastLegArrivalDate;
    private String dueDate;
    private String referenceId;
    private String pnr;
    private boolean changed;

    public int getOrderId() {
        return orderId;
    }

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getProvider() {
        return provider;
    }

    public double getPrice() {
        return price;
    }

    public double getAgencyExtra() {
        return agencyExtra;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getGsm() {
        return gsm;
    }

    public String getFirstLegDepartureAirport() {
        return firstLegDepartureAirport;
    }

    public String getLastLegArrivalAirport() {
        return lastLegArrivalAirport;
    }

    public String getFirstLegDepartureDate() {
        return firstLegDepartureDate;
    }

    public String getLastLegArrivalDate() {
        return lastLegArrivalDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public String getPnr() {
        return pnr;
    }

    public boolean isChanged() {
        return changed;
    }
}
