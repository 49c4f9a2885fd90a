package com.drateno.service.models.hoteldetail;

public class NameValue {
    private double name;
    private String value;

    public double getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
