/*
 * Describes which identity details a passenger type must supply, as read-only flags plus a numeric
 * requirement code.
 */
package com.drateno.service.models.flightpricedetail;

import com.drateno.models.enums.PassengerType;

public class PassengerInfoRequirementModel {
    private PassengerType personType;
    /**
     * This is an int code rather than an enum, so its allowed values are not defined in this
     * class.
     */
    private int requirementType;
    private boolean mandatory;
    /**
     * Both flags default to false when unfilled, which reads the same as "not required".
     */
    private boolean irknNo;
    private boolean cnicNo;

    public PassengerType getPersonType() {
        return personType;
    }

    public int getRequirementType() {
        return requirementType;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public boolean isIrknNo() {
        return irknNo;
    }

    public boolean isCnicNo() {
        return cnicNo;
    }
}
