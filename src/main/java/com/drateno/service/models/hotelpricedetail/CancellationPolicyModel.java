package com.drateno.service.models.hotelpricedetail;

public class CancellationPolicyModel {
    private String feeType;
    private double feeAmount;
    private String currency;
    private double fromDate;
    private double toDate;

    public String getFeeType() {
        return feeType;
    }

    public double getFeeAmount() {
        return feeAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public double getFromDate() {
        return fromDate;
    }

    public double getToDate() {
        return toDate;
    }
}
