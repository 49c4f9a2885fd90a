/*
 * Contact details for a booking: an email and two phone numbers. Each field has a getter and a
 * setter, so it can be both filled and read back.
 */
package com.drateno.service.models.flightmaketicket;

public class ContactInfo {
    private String email;
    private String mobilePhoneNumber;
    private String phoneNumber;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
