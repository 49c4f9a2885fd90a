/*
 * Read-only set of four int ids for the agency, office, application and user; each reads 0 if
 * never filled.
 */
package com.drateno.service.models.autenticate;

public class UserApplicationModel {
    private int agencyId;
    private int officeId;
    private int applicationId;
    private int userId;

    public int getAgencyId() {
        return agencyId;
    }

    public int getOfficeId() {
        return officeId;
    }

    public int getApplicationId() {
        return applicationId;
    }

    public int getUserId() {
        return userId;
    }
}
