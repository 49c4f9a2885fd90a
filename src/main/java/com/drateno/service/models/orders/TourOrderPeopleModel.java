/*
 * Read-only traveller on a tour order: name and surname, a PassengerType enum, and birth date and
 * gender as strings.
 */
package com.drateno.service.models.orders;

import com.drateno.models.enums.PassengerType;

public class TourOrderPeopleModel {
    private String name;
    private String surname;
    private PassengerType passangerType;
    /**
     * A string here, while HotelPeopleModel holds the birth date as a Date.
     */
    private String birthDate;
    private String gender;

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public PassengerType getPassangerType() {
        return passangerType;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getGender() {
        return gender;
    }
}
