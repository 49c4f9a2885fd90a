/*
 * Read-only segop row for one passenger: name and surname, PNR, the current fare and segopFare in
 * one currency, and the segopCheckId, order id, provider key and new classes.
 */
package com.drateno.service.models.segop;

import java.util.List;

public class SegopListModel {
    private String passengerName;
    private String passengerSurname;
    private String pnr;
    private double fare;
    private String currency;
    private double segopFare;
    /**
     * The orderId, pnr, providerKey and newClasses fields share names and types with fields of
     * SegopApplyRequestModel, so a row's values can be copied straight into that request.
     */
    private int segopCheckId;
    private int orderId;
    private String providerKey;
    private List<String> newClasses;

    public String getPassengerName() {
        return passengerName;
    }

    public String getPassengerSurname() {
        return passengerSurname;
    }

    public String getPnr() {
        return pnr;
    }

    public double getFare() {
        return fare;
    }

    public String getCurrency() {
        return currency;
    }

    public double getSegopFare() {
        return segopFare;
    }

    public int getSegopCheckId() {
        return segopCheckId;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getProviderKey() {
        return providerKey;
    }

    public List<String> getNewClasses() {
        return newClasses;
    }
}
