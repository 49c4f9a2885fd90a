/*
 * Holds one provider warning text, read-only.
 */
package com.drateno.service.models.flightpricedetail;

public class WarningModel {
    private String warning;

    public String getWarning() {
        return warning;
    }
}
