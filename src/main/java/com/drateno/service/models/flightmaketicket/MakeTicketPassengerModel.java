/*
 * Write-only passenger record sent inside MakeTicketRequest. Identity, passport and service fields
 * are plain setters, while gender, passenger type and identity type are enums.
 */
package com.drateno.service.models.flightmaketicket;

import com.drateno.models.enums.GenderType;
import com.drateno.models.enums.IdentityType;
import com.drateno.models.enums.PassengerType;
import com.drateno.models.passengers.PersonMilesModel;

import java.util.List;

/**
 * A passenger of a flight booking as the service takes it.
 */
public class MakeTicketPassengerModel {
    private String name;
    private String surname;
    private GenderType gender;
    private PassengerType personType;
    /**
     * Birth date and passport expiry are strings, so their format is set by the caller and not
     * checked here.
     */
    private String birthDate;
    /**
     * identityType is set apart from identityNo and passportNo; nothing here ties which number
     * must be filled to the chosen type.
     */
    private IdentityType identityType;
    private String identityNo;
    private String passportNo;
    private String passportEndDate;
    private String passportCountryCode;
    private String hesCode;
    /**
     * Mileage entries reuse PersonMilesModel; the list reference is stored as given, so later
     * changes to that list show up in this passenger.
     */
    private List<PersonMilesModel> miles;
    /**
     * An int rather than a boolean; it stays 0 when never set.
     */
    private int wheelChairService;
    private String vipNote;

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

    public void setIdentityType(IdentityType identityType) {
        this.identityType = identityType;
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

    public void setPassportCountryCode(String passportCountryCode) {
        this.passportCountryCode = passportCountryCode;
    }

    public void setHesCode(String hesCode) {
        this.hesCode = hesCode;
    }

    public void setMiles(List<PersonMilesModel> miles) {
        this.miles = miles;
    }

    public void setWheelChairService(int wheelChairService) {
        this.wheelChairService = wheelChairService;
    }

    public void setVipNote(String vipNote) {
        this.vipNote = vipNote;
    }
}
