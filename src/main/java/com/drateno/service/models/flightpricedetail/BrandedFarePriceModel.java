/*
 * Price breakdown of a branded fare as doubles: fare, agency commission, tax, supplement, service
 * fee and a total. The total is received, not computed from the parts here.
 */
package com.drateno.service.models.flightpricedetail;

public class BrandedFarePriceModel {
    private double fare;
    private double agencyCommission;
    private double tax;
    private double supplement;
    private double serviceFee;
    private double total;

    public double getFare() {
        return fare;
    }

    public double getAgencyCommission() {
        return agencyCommission;
    }

    public double getTax() {
        return tax;
    }

    public double getSupplement() {
        return supplement;
    }

    public double getServiceFee() {
        return serviceFee;
    }

    public double getTotal() {
        return total;
    }
}
