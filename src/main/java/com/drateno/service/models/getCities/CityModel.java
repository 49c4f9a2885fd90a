/*
 * One city, given as a name and a numeric id, both read-only.
 */
package com.drateno.service.models.getCities;

public class CityModel {
    private String cityName;
    private int cityId;

    public String getCityName() {
        return cityName;
    }

    public int getCityId() {
        return cityId;
    }
}
