/*
 * Read-only transfer passenger with name, surname, gender and a person type held as a plain string
 * rather than an enum.
 */
package com.drateno.service.models.orders;

public class TransferPeopleModel {
    private String name;
    private String surname;
    private String peopleType;
    private String gender;

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getPeopleType() {
        return peopleType;
    }

    public String getGender() {
        return gender;
    }
}
