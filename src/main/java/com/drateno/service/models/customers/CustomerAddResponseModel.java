/*
 * Result of adding a customer: only a success flag, which is false by default, with Response as
 * its transport wrapper.
 */
package com.drateno.service.models.customers;

import com.drateno.service.models.base.BaseResponseModel;

public class CustomerAddResponseModel {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public static class Response extends BaseResponseModel<CustomerAddResponseModel> {
    }
}
