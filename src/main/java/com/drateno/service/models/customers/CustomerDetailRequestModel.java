/*
 * Request for one customer's detail. The id is fixed at construction because there is no setter
 * and no no-argument constructor.
 */
package com.drateno.service.models.customers;

import com.drateno.service.models.base.SingleRequestModel;

public class CustomerDetailRequestModel extends SingleRequestModel {
    private int customerId;

    public CustomerDetailRequestModel(int customerId) {
        this.customerId = customerId;
    }
}
