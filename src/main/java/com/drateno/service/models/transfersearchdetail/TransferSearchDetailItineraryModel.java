/*
 * Read-only details of one chosen transfer: type, vehicle category, provider name, price with its
 * currency and a requested office id.
 */
package com.drateno.service.models.transfersearchdetail;

public class TransferSearchDetailItineraryModel {
    private String transferType;
    private String vehicleCategory;
    private String providerName;
    /**
     * price and currency are separate fields, so an amount means nothing without the currency read
     * next to it.
     */
    private double price;
    private String currency;
    private int requestedOfficeId;

    public String getTransferType() {
        return transferType;
    }

    public String getVehicleCategory() {
        return vehicleCategory;
    }

    public String getProviderName() {
        return providerName;
    }

    public double getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public int getRequestedOfficeId() {
        return requestedOfficeId;
    }
}
