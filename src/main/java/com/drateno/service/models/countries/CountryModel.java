/*
 * Holds one country's code, name, phone code and numeric id as a mutable bean with a getter and
 * setter for each field. A new instance has null strings and a countryId of 0.
 */
package com.drateno.service.models.countries;

public class CountryModel {
    private String countryCode;
    private String name;
    private String phoneCode;
    private int countryId;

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

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }
}
