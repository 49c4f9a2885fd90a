/*
 * Fare breakdown for one passenger type: the passenger count, base fare, tax, supplement, service
 * fee, agency commission and total. Each money component has its own getter and setter, and the
 * class stores them side by side without computing any one from the others.
 */
package com.drateno.service.models.flightpricedetail;

import com.drateno.models.enums.PassengerType;

public class TotalPersonFareModel {
    /**
     * The count is read-only and is not multiplied into any amount here.
     */
    private int passengerCount;
    private PassengerType passangerType;
    private double baseFare;
    private double tax;
    private double supplement;
    private double serviceFee;
    private double agencyCommission;
    /**
     * total is stored, not derived. With baseFare 100, tax 20 and total 120, calling setTax(25)
     * leaves getTotal at 120 until setTotal is also called. Whether total is per passenger or
     * covers passengerCount is not fixed by this class.
     */
    private double total;

    public int getPassengerCount() {
        return passengerCount;
    }

    public PassengerType getPassangerType() {
        return passangerType;
    }

    public double getBaseFare() {
        return baseFare;
    }

    public void setBaseFare(double baseFare) {
        this.baseFare = baseFare;
    }

    public double getTax() {
        return tax;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public double getSupplement() {
        return supplement;
    }

    public void setSupplement(double supplement) {
        this.supplement = supplement;
    }

    public double getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(double serviceFee) {
        this.serviceFee = serviceFee;
    }

    public double getAgencyCommission() {
        return agencyCommission;
    }

    public void setAgencyCommission(double agencyCommission) {
        this.agencyCommission = agencyCommission;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }
}
