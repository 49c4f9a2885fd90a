/*
 * Write-only bean, one per entry of TourBookRequestModel's passenger list, holding name, gender,
 * person type, birth date and identity or passport data.
 */
package com.drateno.service.models.dailytourmakebooking;

import com.drateno.models.enums.GenderType;
import com.drateno.models.enums.PassengerType;

/**
 * A participant of a daily tour booking as the service takes it.
 */
public class TourBookingPersonModel {
    private String name;
    private String surname;
    private GenderType gender;
    /**
     * Typed as PassengerType, which is a different enum from the TourPersonType used by the
     * price-detail request.
     */
    private PassengerType personType;
    /**
     * This date and passportEndDate are free strings, and no format is checked here.
     */
    private String birthDate;
    private String identityNo;
    private String passportNo;
    private String passportEndDate;
    private String nationality;

    public void setName(String name) {
        this.name = name;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setGender(GenderType gender) {
        this.gender = gender;
    }

    public void setPersonType(PassengerType personType) {
        this.personType = personType;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setIdentityNo(String identityNo) {
        this.identityNo = identityNo;
    }

    public void setPassportNo(String passportNo) {
        this.passportNo = passportNo;
    }

    public void setPassportEndDate(String passportEndDate) {
        this.passportEndDate = passportEndDate;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }
}
