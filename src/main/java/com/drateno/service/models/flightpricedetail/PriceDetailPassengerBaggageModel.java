/*
 * One passenger type's baggage entry: the type is read-only, while the type string and amount can
 * be rewritten through setters.
 */
package com.drateno.service.models.flightpricedetail;

import com.drateno.models.enums.PassengerType;

public class PriceDetailPassengerBaggageModel {
    private PassengerType passangerType;
    private String type;
    /**
     * amount is a double, whereas BaggageModel in the search models uses an int. Values copied
     * between the two lose any fraction.
     */
    private double amount;

    public PassengerType getPassangerType() {
        return passangerType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
