package com.drateno.service.models.orders;

import com.drateno.models.enums.PassengerType;

public class OrderPassengersFareModel {
    private double name;
    private String surname;
    private String birthdate;
    private int personId;
    private PassengerType passangerType;
    private String eticketNumber;
    private String baseFare;
    private String tax;
    private String supplement;
    private String serviceFee;
    private String agencyCommission;
    private String currency;
    private String gender;
    private double total;
    private String eticketUrl;

    public double getName() {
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

    public String getBaseFare() {
        return baseFare;
    }

    public String getTax() {
        return tax;
    }

    public String getSupplement() {
        return supplement;
    }

    public String getServiceFee() {
        return serviceFee;
    }

    public String getAgencyCommission() {
        return agencyCommission;
    }

    public String getCurrency() {
        return currency;
    }

    public String getGender() {
        return gender;
    }

    public double getTotal() {
        return total;
    }

    public String getEticketUrl() {
        return eticketUrl;
    }
}
