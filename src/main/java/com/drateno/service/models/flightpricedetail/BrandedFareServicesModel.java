/*
 * Read-only text description of one branded fare service.
 */
package com.drateno.service.models.flightpricedetail;

public class BrandedFareServicesModel {
    private String description;

    public String getDescription() {
        return description;
    }
}
