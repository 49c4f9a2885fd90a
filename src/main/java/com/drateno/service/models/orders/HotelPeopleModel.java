package com.drateno.service.models.orders;

public class HotelPeopleModel {
    private String name;
    private String surname;
    private int personType;
    private String birthDate;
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

    public String getBirthDate() {
        return birthDate;
    }

    public String getGender() {
        return gender;
    }
}
