/*
 * Agency commission amount as a double, with its own currency string kept apart from the price
 * currency.
 */
package com.drateno.service.models.dailytoursearch;

public class TourCommissionModel {
    private double agencyCommission;
    private String currency;

    public double getAgencyCommission() {
        return agencyCommission;
    }

    public String getCurrency() {
        return currency;
    }
}
