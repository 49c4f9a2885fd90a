/*
 * Read-only tour suggestion that pairs a display name with its tourKey.
 */
package com.drateno.service.models.dailytourautocomplete;

public class TourModel {
    private String tourName;
    private String tourKey;

    public String getTourName() {
        return tourName;
    }

    public String getTourKey() {
        return tourKey;
    }
}
