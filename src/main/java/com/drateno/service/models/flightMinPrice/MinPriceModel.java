/*
 * One lowest-fare entry: a double amount and its date as a string.
 */
package com.drateno.service.models.flightMinPrice;

public class MinPriceModel {
    private double amount;
    private String date;

    public double getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }
}
