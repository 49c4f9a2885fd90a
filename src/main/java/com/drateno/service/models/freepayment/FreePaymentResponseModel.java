/*
 * Result of a standalone card payment: whether to continue with 3D, the 3D page string, the
 * charged amount and currency, and an error text.
 */
package com.drateno.service.models.freepayment;

import com.drateno.service.models.base.BaseResponseModel;

import java.math.BigDecimal;

public class FreePaymentResponseModel {
    /**
     * This flag and page3d are independent fields, and nothing here requires page3d to be filled
     * when the flag is true.
     */
    private boolean continueWith3d;
    private String page3d;
    /**
     * amount is a BigDecimal, unlike the double sent in the request.
     */
    private BigDecimal amount;
    private String currency;
    private String error;

    public boolean isContinueWith3d() {
        return continueWith3d;
    }

    public String getPage3d() {
        return page3d;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getError() {
        return error;
    }

    public static class Response extends BaseResponseModel<FreePaymentResponseModel> {
    }
}
