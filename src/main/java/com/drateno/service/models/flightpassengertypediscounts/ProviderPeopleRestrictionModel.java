/*
 * Age and travel rules for one passenger type: minimum and maximum age, whether the birth date may
 * be empty, and whether the person may fly alone.
 */
package com.drateno.service.models.flightpassengertypediscounts;

import com.drateno.models.enums.PassengerType;

public class ProviderPeopleRestrictionModel {
    /**
     * Ages are ints and an absent value reads as 0, so a maximum of 0 cannot be told apart from a
     * missing one.
     */
    private int minimumAge;
    private int maximumAge;
    private boolean allowEmptyBirthdate;
    private boolean canFlyAlone;
    private PassengerType passengerType;

    public int getMinimumAge() {
        return minimumAge;
    }

    public int getMaximumAge() {
        return maximumAge;
    }

    public boolean isAllowEmptyBirthdate() {
        return allowEmptyBirthdate;
    }

    public boolean isCanFlyAlone() {
        return canFlyAlone;
    }

    public PassengerType getPassengerType() {
        return passengerType;
    }
}
