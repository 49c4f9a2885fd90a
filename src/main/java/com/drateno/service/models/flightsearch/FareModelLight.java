/*
 * Compact fare summary: a total price, its currency and a type label, read-only.
 */
package com.drateno.service.models.flightsearch;

public class FareModelLight {
    private double totalPrice;
    private String currency;
    private String type;

    public double getTotalPrice() {
        return totalPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public String getType() {
        return type;
    }
}
