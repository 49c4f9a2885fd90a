/*
 * One offer in a transfer search result, read-only: price and currency, start and end coordinates,
 * provider logo, transfer type, vehicle category with its id, maxper and an id.
 */
package com.drateno.service.models.transfersearch;

public class TransferSearchModel {
    private double price;
    /**
     * Coordinates are held as Strings, so they must be parsed before any arithmetic, and an absent
     * one is null.
     */
    private String deplat;
    private String deplon;
    private String arlat;
    private String arlon;
    private String providerLogo;
    private String transferType;
    private String currency;
    private String vehicleCategory;
    private int maxper;
    private int vehicleCategoryId;
    /**
     * id and vehicleCategoryId match by name the fields that TransferSearchDetailRequest sets.
     */
    private int id;

    public double getPrice() {
        return price;
    }

    public String getDeplat() {
        return deplat;
    }

    public String getDeplon() {
        return deplon;
    }

    public String getArlat() {
        return arlat;
    }

    public String getArlon() {
        return arlon;
    }

    public String getProviderLogo() {
        return providerLogo;
    }

    public String getTransferType() {
        return transferType;
    }

    public String getCurrency() {
        return currency;
    }

    public String getVehicleCategory() {
        return vehicleCategory;
    }

    public int getMaxper() {
        return maxper;
    }

    public int getVehicleCategoryId() {
        return vehicleCategoryId;
    }

    public int getId() {
        return id;
    }
}
