/*
 * Read-only view of one customer's full record: identity, gender, contact, passport and
 * citizenship fields, each exposed only through a getter. No method here assigns them, so an
 * instance made with new has a 0 id and null strings.
 */
package com.drateno.service.models.customers;

public class CustomerDetailModel {
    private int customerId;
    /**
     * Gender is a plain String here, unlike the GenderType enum that CustomerAddRequestModel uses.
     */
    private String gender;
    private String name;
    private String surname;
    private String email;
    private String gsm;
    private String idNo;
    private String passNo;
    private String citizenshipCountryName;
    private String birthDate;
    private String passExpireDate;
    private String passSerial;
    private String citizenshipCountryCode;
    private String phone;

    public int getCustomerId() {
        return customerId;
    }

    public String getGender() {
        return gender;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getEmail() {
        return email;
    }

    public String getGsm() {
        return gsm;
    }

    public String getIdNo() {
        return idNo;
    }

    public String getPassNo() {
        return passNo;
    }

    public String getCitizenshipCountryName() {
        return citizenshipCountryName;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getPassExpireDate() {
        return passExpireDate;
    }

    public String getPassSerial() {
        return passSerial;
    }

    public String getCitizenshipCountryCode() {
        return citizenshipCountryCode;
    }

    public String getPhone() {
        return phone;
    }
}
