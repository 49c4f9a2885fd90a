/*
 * Age limits for one passenger type, and whether that type may travel unaccompanied, exposed
 * read-only.
 */
package com.drateno.service.models.flightpricedetail;

import com.drateno.models.enums.PassengerType;

public class PassengerTypeRestriction {
    private PassengerType passengerType;
    /**
     * Both bounds default to 0 when absent and are returned as stored, with no ordering between
     * them enforced here.
     */
    private int maximumAge;
    private int minimumAge;
    private boolean canFlyAlone;

    public PassengerType getPassengerType() {
        return passengerType;
    }

    public int getMaximumAge() {
        return maximumAge;
    }

    public int getMinimumAge() {
        return minimumAge;
    }

    public boolean isCanFlyAlone() {
        return canFlyAlone;
    }
}
