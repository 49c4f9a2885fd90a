/*
 * Holds one guest's details for a booking. The class offers setters but no getters, so it exposes
 * nothing back to its callers. MakeBookingRequestModel keeps a list of these.
 */
package com.drateno.service.models.hotelmakebooking;

import com.drateno.models.enums.GenderType;
import com.drateno.models.enums.PassengerType;

/**
 * A guest of a hotel booking as the service takes it.
 */
public class HotelBookingPersonModel {
    private String name;
    private String surname;
    private GenderType gender;
    private PassengerType personType;
    /**
     * Stored exactly as given; no date format is checked here.
     */
    private String birthDate;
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

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }
}
