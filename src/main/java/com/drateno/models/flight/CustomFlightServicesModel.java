/*
 * Pairs a service description with an integer service type.
 */
package com.drateno.models.flight;

public class CustomFlightServicesModel {
    private String description;
    /**
     * Defaults to 0; no constant or check limits its values.
     */
    private int serviceType;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }
}
