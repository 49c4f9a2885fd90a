/*
 * Read-only fare line for one passenger on an order: identity, e-ticket number and URL, and the
 * money split into base fare, tax, supplement, service fee and agency commission, plus a stored
 * total, all under one currency string.
 */
package com.drateno.service.models.orders;

import com.drateno.models.enums.GenderType;
import com.drateno.models.enums.PassengerType;

public class OrderPassengersFareModel {
    private String name;
    private String surname;
    /**
     * The birth date is a raw string, not a Date.
     */
    private String birthdate;
    /**
     * A primitive int, so a missing id reads as 0 rather than null.
     */
    private int personId;
    /**
     * Uses the PassengerType enum, whereas HotelPeopleModel uses an int code and
     * TransferPeopleModel a string for the same idea.
     */
    private PassengerType passangerType;
    private String eticketNumber;
    private double baseFare;
    private double tax;
    private double supplement;
    private double serviceFee;
    private double agencyCommission;
    private String currency;
    private GenderType gender;
    /**
     * Stored as its own field and never computed from the parts here, so nothing in this class
     * forces it to equal their sum.
     */
    private double total;
    private String eticketUrl;

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public int getPersonId() {
        return personId;
    }

    public PassengerType getPassangerType() {
        return passangerType;
    }

    public String getEticketNumber() {
        return eticketNumber;
    }

    public double getBaseFare() {
        return baseFare;
    }

    public double getTax() {
        return tax;
    }

    public double getSupplement() {
        return supplement;
    }

    public double getServiceFee() {
        return serviceFee;
    }

    public double getAgencyCommission() {
        return agencyCommission;
    }

    public String getCurrency() {
        return currency;
    }

    public GenderType getGender() {
        return gender;
    }

    public double getTotal() {
        return total;
    }

    public String getEticketUrl() {
        return eticketUrl;
    }
}
