/*
 * One mile card bound to a customer, holding the card number, airline code, airline name and a
 * card id.
 */
package com.drateno.service.models.customers;

public class CustomerMileModel {
    private String mileCardNo;
    private String airlineCode;
    private String airlineName;
    /**
     * Has only a getter, unlike the other fields. DeleteCustomerMileCardCodeRequestModel sets a
     * field with the same name.
     */
    private int mileCardId;

    public String getMileCardNo() {
        return mileCardNo;
    }

    public void setMileCardNo(String mileCardNo) {
        this.mileCardNo = mileCardNo;
    }

    public String getAirlineCode() {
        return airlineCode;
    }

    public void setAirlineCode(String airlineCode) {
        this.airlineCode = airlineCode;
    }

    public String getAirlineName() {
        return airlineName;
    }

    public void setAirlineName(String airlineName) {
        this.airlineName = airlineName;
    }

    public int getMileCardId() {
        return mileCardId;
    }
}
