/*
 * Result of a customer list request: a list of summary CustomerModel rows, returned by reference
 * and wrapped by Response.
 */
package com.drateno.service.models.customers;

import com.drateno.service.models.base.BaseResponseModel;

import java.util.List;

public class CustomerListResponseModel {
    private List<CustomerModel> customers;

    public List<CustomerModel> getCustomers() {
        return customers;
    }

    public static class Response extends BaseResponseModel<CustomerListResponseModel> {
    }
}
