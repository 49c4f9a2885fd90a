/*
 * Pairs a passenger type with a head count, written through setters only.
 */
package com.drateno.service.models.flightpricedetail;

import com.drateno.models.enums.PassengerType;

public class PassengerCountModel {
    private PassengerType type;
    /**
     * Stays 0 until setCount runs, and a negative count is stored as given.
     */
    private int count;

    public void setType(PassengerType type) {
        this.type = type;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
