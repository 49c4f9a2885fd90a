/*
 * Request that links a mile card code and airline code to a customer id. Every field has only a
 * setter, and customerId stays 0 until it is set.
 */
package com.drateno.service.models.customers;

import com.drateno.service.models.base.SingleRequestModel;

public class AddNewMileCardCodeToCustomerRequestModel extends SingleRequestModel {
    private String airlineCode;
    private String mileCardCode;
    private int customerId;

    public void setAirlineCode(String airlineCode) {
        this.airlineCode = airlineCode;
    }

    public void setMileCardCode(String mileCardCode) {
        this.mileCardCode = mileCardCode;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }
}
