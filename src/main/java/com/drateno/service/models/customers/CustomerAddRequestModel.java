/*
 * Request to add or save a customer, carrying identity, passport, citizenship, contact, company
 * and mile card data on top of SingleRequestModel. There are no getters, so nothing set here can
 * be read back through this class.
 */
package com.drateno.service.models.customers;

import com.drateno.models.enums.GenderType;
import com.drateno.service.models.base.SingleRequestModel;

import java.util.List;

public class CustomerAddRequestModel extends SingleRequestModel {
    /**
     * Both dates are plain strings, so this class checks no format.
     */
    private String birthDate;
    private String passExpireDate;
    private String idNo;
    private String name;
    private String surname;
    private GenderType gender;
    /**
     * As an int it stays 0 when unset, so an unset id cannot be told apart from an explicit 0.
     */
    private int customerId;
    private String passNo;
    private String citizenshipCountryCode;
    private String email;
    private String phone;
    private String gsm;
    private String companyName;
    private List<CustomerMileModel> miles;

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setPassExpireDate(String passExpireDate) {
        this.passExpireDate = passExpireDate;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setGender(GenderType gender) {
        this.gender = gender;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public void setPassNo(String passNo) {
        this.passNo = passNo;
    }

    public void setCitizenshipCountryCode(String citizenshipCountryCode) {
        this.citizenshipCountryCode = citizenshipCountryCode;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setGsm(String gsm) {
        this.gsm = gsm;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * Stores the caller's list reference rather than a copy, so later changes to that list show up
     * here.
     */
    public void setMiles(List<CustomerMileModel> miles) {
        this.miles = miles;
    }
}
