/*
 * Read-only holder of one branded fare's class code.
 */
package com.drateno.service.models.flightpricedetail;

public class BrandedFareClassModel {
    private String classCode;

    public String getClassCode() {
        return classCode;
    }
}
