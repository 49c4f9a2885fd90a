/*
 * One priced option in a price-detail result: total price and currency, agency commission, start
 * date, tourPriceKey and the maximum child and infant ages.
 */
package com.drateno.service.models.dailytourpricedetail;

import com.drateno.service.models.dailytoursearch.TourCommissionModel;

import java.util.Date;

public class TourPriceInfoModel {
    private double totalPrice;
    private String currency;
    private TourCommissionModel commission;
    /**
     * Both age limits are plain ints, and this class applies no check with them.
     */
    private int maxChildAge;
    private int maxInfantAge;
    private String tourPriceKey;
    private Date startDate;

    public double getTotalPrice() {
        return totalPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public TourCommissionModel getCommission() {
        return commission;
    }

    public int getMaxChildAge() {
        return maxChildAge;
    }

    public int getMaxInfantAge() {
        return maxInfantAge;
    }

    public String getTourPriceKey() {
        return tourPriceKey;
    }

    public Date getStartDate() {
        return startDate;
    }
}
