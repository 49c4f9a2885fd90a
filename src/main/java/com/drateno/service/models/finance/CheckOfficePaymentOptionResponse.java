/*
 * Answer to the office payment check: whether credit-card payment is available (false by default)
 * and a currency string.
 */
package com.drateno.service.models.finance;

import com.drateno.service.models.base.BaseResponseModel;

public class CheckOfficePaymentOptionResponse {
    private boolean ccPaymentAvailable;
    private String currency;

    public boolean isCcPaymentAvailable() {
        return ccPaymentAvailable;
    }

    public String getCurrency() {
        return currency;
    }

    public static class Response extends BaseResponseModel<CheckOfficePaymentOptionResponse> {
    }
}
