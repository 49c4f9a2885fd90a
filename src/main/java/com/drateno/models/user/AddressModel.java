/*
 * Holds a point as latitude and longitude strings, unparsed, so any numeric conversion and
 * validation are left to the caller.
 */
package com.drateno.models.user;

public class AddressModel {
    private String latitude;
    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
