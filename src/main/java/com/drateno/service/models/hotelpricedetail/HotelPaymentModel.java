/*
 * Pairs a numeric payment option type with an amount; both are fixed when built.
 */
package com.drateno.service.models.hotelpricedetail;

public class HotelPaymentModel {
    private int paymentOptionType;
    private double amount;

    public int getPaymentOptionType() {
        return paymentOptionType;
    }

    public double getAmount() {
        return amount;
    }

    /**
     * The only constructor, so every instance is made with both values at once.
     */
    public HotelPaymentModel(int paymentOptionType, double amount) {
        this.paymentOptionType = paymentOptionType;
        this.amount = amount;
    }
}
