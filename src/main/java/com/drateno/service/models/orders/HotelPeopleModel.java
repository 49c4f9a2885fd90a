/*
 * Read-only record of one guest on a hotel order: name, surname, person type, birth date and
 * gender, exposed through getters only.
 */
package com.drateno.service.models.orders;

import java.util.Date;

public class HotelPeopleModel {
    private String name;
    private String surname;
    /**
     * The person type is a plain int code, so it reads 0 when never filled.
     */
    private int personType;
    private Date birthDate;
    private String gender;

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public int getPersonType() {
        return personType;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public String getGender() {
        return gender;
    }
}
