/*
 * Read-only result of adding a mile card: a success flag and the customer's mile list. The nested
 * Response type wraps it for transport.
 */
package com.drateno.service.models.customers;

import com.drateno.service.models.base.BaseResponseModel;

import java.util.List;

public class AddNewMileCardCodeToCustomerResponseModel {
    private boolean success;
    private List<CustomerMileModel> miles;

    public boolean isSuccess() {
        return success;
    }

    public List<CustomerMileModel> getMiles() {
        return miles;
    }

    public static class Response extends BaseResponseModel<AddNewMileCardCodeToCustomerResponseModel> {
    }
}
