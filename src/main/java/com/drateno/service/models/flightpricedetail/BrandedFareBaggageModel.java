/*
 * Baggage allowance of a branded fare, given as an amount and a type string.
 */
package com.drateno.service.models.flightpricedetail;

public class BrandedFareBaggageModel {
    private double amount;
    private String type;

    public double getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }
}
