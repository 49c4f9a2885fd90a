/*
 * Holds one traveller's contact and identity details for a transfer booking, filled through
 * setters only.
 */
package com.drateno.service.models.transfermakebooking;

public class TransferPeopleModel {
    private String email;
    private String gsm;
    private String name;
    private String surname;
    /**
     * Each field is a free String that is not checked here, and a field that is never set stays
     * null.
     */
    private String peopleType;
    private String clientNationality;
    private String gender;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGsm(String gsm) {
        this.gsm = gsm;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setPeopleType(String peopleType) {
        this.peopleType = peopleType;
    }

    public void setClientNationality(String clientNationality) {
        this.clientNationality = clientNationality;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
