/*
 * One branded fare option with its name, price difference, currency and price id. It has three
 * service lists: included, available for a charge, and not offered.
 */
package com.drateno.service.models.flightpricedetail;

import java.util.List;

public class BrandedFareModel {
    /**
     * Only defaultBrandedFare and showBrandedFare have setters, so these two flags can be changed
     * after the data arrives while the rest stay read-only.
     */
    private boolean defaultBrandedFare;
    private int priceId;
    private List<BrandedFareServicesModel> includedInPriceServices;
    private List<BrandedFareServicesModel> availableForChargeServices;
    private List<BrandedFareServicesModel> notOfferedServices;
    private String brandedFareName;
    /**
     * A double read together with the currency string; no currency conversion happens here.
     */
    private double priceDifference;
    private String currency;
    private boolean showBrandedFare;

    public boolean isDefaultBrandedFare() {
        return defaultBrandedFare;
    }

    public void setDefaultBrandedFare(boolean defaultBrandedFare) {
        this.defaultBrandedFare = defaultBrandedFare;
    }

    public int getPriceId() {
        return priceId;
    }

    public List<BrandedFareServicesModel> getIncludedInPriceServices() {
        return includedInPriceServices;
    }

    public List<BrandedFareServicesModel> getAvailableForChargeServices() {
        return availableForChargeServices;
    }

    public List<BrandedFareServicesModel> getNotOfferedServices() {
        return notOfferedServices;
    }

    public String getBrandedFareName() {
        return brandedFareName;
    }

    public double getPriceDifference() {
        return priceDifference;
    }

    public String getCurrency() {
        return currency;
    }

    public boolean isShowBrandedFare() {
        return showBrandedFare;
    }

    public void setShowBrandedFare(boolean showBrandedFare) {
        this.showBrandedFare = showBrandedFare;
    }
}
