/*
 * Request that removes one mile card by its mileCardId. The id has only a setter and stays 0 until
 * it is set.
 */
package com.drateno.service.models.customers;

import com.drateno.service.models.base.SingleRequestModel;

public class DeleteCustomerMileCardCodeRequestModel extends SingleRequestModel {
    private int mileCardId;

    public void setMileCardId(int mileCardId) {
        this.mileCardId = mileCardId;
    }
}
