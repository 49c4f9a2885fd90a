/*
 * Result of a detail lookup, pairing the customer record with its mile cards. The getters return
 * the stored references directly, and Response wraps the result for transport.
 */
package com.drateno.service.models.customers;

import com.drateno.service.models.base.BaseResponseModel;

import java.util.List;

public class CustomerDetailResponseModel {
    private List<CustomerMileModel> miles;
    private CustomerDetailModel customer;

    public List<CustomerMileModel> getMiles() {
        return miles;
    }

    public CustomerDetailModel getCustomer() {
        return customer;
    }

    public static class Response extends BaseResponseModel<CustomerDetailResponseModel> {
    }
}
