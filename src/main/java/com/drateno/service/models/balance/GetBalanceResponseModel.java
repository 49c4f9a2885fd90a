/*
 * Balance result as an amount and its currency code; Response wraps it in the standard envelope
 * with error and secure check.
 */
package com.drateno.service.models.balance;

import com.drateno.service.models.base.BaseResponseModel;

public class GetBalanceResponseModel {
    private double balance;
    private String currency;

    public double getBalance() {
        return balance;
    }

    public String getCurrency() {
        return currency;
    }

    public static class Response extends BaseResponseModel<GetBalanceResponseModel> {
    }
}
