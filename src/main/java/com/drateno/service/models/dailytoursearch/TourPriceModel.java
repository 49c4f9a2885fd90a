/*
 * One dated price of a searched tour. Its tourPriceKey is the kind of key
 * DailyTourPriceDetailRequestModel sets to ask for that price's detail.
 */
package com.drateno.service.models.dailytoursearch;

import java.util.Date;

public class TourPriceModel {
    private Date startDate;
    private double totalPrice;
    private String currency;
    private String tourPriceKey;

    public Date getStartDate() {
        return startDate;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public String getTourPriceKey() {
        return tourPriceKey;
    }
}
