/*
 * One hotel autocomplete suggestion with an id, type, zone id, label and pickup time. The id,
 * label and pickup time can be rewritten through setters, while type and zoneId are read-only.
 */
package com.drateno.service.models.hotelautocomplete;

public class HotelAutoCompleteModel {
    private String autoCompleteId;
    private String type;
    /**
     * Defaults to 0 when unfilled, and no setter exists for it.
     */
    private int zoneId;
    private String label;
    private String pickupTime;

    public String getAutoCompleteId() {
        return autoCompleteId;
    }

    public void setAutoCompleteId(String autoCompleteId) {
        this.autoCompleteId = autoCompleteId;
    }

    public String getType() {
        return type;
    }

    public int getZoneId() {
        return zoneId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPickupTime() {
        return pickupTime;
    }

    public void setPickupTime(String pickupTime) {
        this.pickupTime = pickupTime;
    }
}
