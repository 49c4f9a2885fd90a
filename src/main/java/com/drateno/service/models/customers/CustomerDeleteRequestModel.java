/*
 * Request that names the customer to delete by id. The id has only a setter and stays 0 until it
 * is set.
 */
package com.drateno.service.models.customers;

import com.drateno.service.models.base.SingleRequestModel;

public class CustomerDeleteRequestModel extends SingleRequestModel {
    private int customerId;

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }
}
