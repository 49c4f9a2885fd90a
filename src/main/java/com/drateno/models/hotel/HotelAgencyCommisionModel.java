/*
 * Plain holder for an agency's commission on a hotel booking: a defined rate and a selected rate
 * as whole numbers, a price figure for each, an extra commission amount and a currency string.
 * Nothing here derives one value from another, so whoever sets a rate must also set its price.
 */
package com.drateno.models.hotel;

public class HotelAgencyCommisionModel {
    /**
     * Rates are ints, so fractional rates cannot be held, while the amounts below are doubles.
     */
    private int definedCommRate;
    private int selectedCommRate;
    private double extraCommision;
    private double selectedCommRatePrice;
    private double definedCommRatePrice;
    private String currency;

    public int getDefinedCommRate() {
        return definedCommRate;
    }

    public void setDefinedCommRate(int definedCommRate) {
        this.definedCommRate = definedCommRate;
    }

    public int getSelectedCommRate() {
        return selectedCommRate;
    }

    public void setSelectedCommRate(int selectedCommRate) {
        this.selectedCommRate = selectedCommRate;
    }

    public double getExtraCommision() {
        return extraCommision;
    }

    public void setExtraCommision(double extraCommision) {
        this.extraCommision = extraCommision;
    }

    public double getSelectedCommRatePrice() {
        return selectedCommRatePrice;
    }

    public void setSelectedCommRatePrice(double selectedCommRatePrice) {
        this.selectedCommRatePrice = selectedCommRatePrice;
    }

    public double getDefinedCommRatePrice() {
        return definedCommRatePrice;
    }

    public void setDefinedCommRatePrice(double definedCommRatePrice) {
        this.definedCommRatePrice = definedCommRatePrice;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
