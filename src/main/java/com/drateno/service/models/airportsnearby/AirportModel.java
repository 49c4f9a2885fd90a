/*
 * Describes an airport or, when the city flag is set, a city entry, with codes, names, country, a
 * date string and a distance. Instances can be shallow-copied with clone and then changed through
 * the setters.
 */
package com.drateno.service.models.airportsnearby;

public class AirportModel implements Cloneable {
    private boolean city;
    private String referanceCity;
    private String cityName;
    private String code;
    private String countryCode;
    private String name;
    private String date;
    /**
     * Distance, country name and the reference city have getters only, while cityCode has a setter
     * only, so this class never reads cityCode back.
     */
    private double distance;
    private String countryName;
    private String cityCode;

    public boolean isCity() {
        return city;
    }

    public void setCity(boolean city) {
        this.city = city;
    }

    public String getReferanceCity() {
        return referanceCity;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getDistance() {
        return distance;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    /**
     * Object.clone copies each field, and all are primitives or Strings, so changing the copy, for
     * example its date, leaves the original unchanged; the AssertionError cannot occur because the
     * class implements Cloneable.
     */
    @Override
    public AirportModel clone() {
        try {
            return (AirportModel) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
