/*
 * Result of forwarding 3D callback data: an error message, the amount as BigDecimal and its
 * currency, all read-only.
 */
package com.drateno.service.models.freepayment;

import com.drateno.service.models.base.BaseResponseModel;

import java.math.BigDecimal;

public class Payment3dForwardResponseModel {
    /**
     * This field is independent of the amount and currency fields, which may still be filled
     * alongside an error.
     */
    private String errorMessage;
    private BigDecimal amount;
    private String currency;

    public String getErrorMessage() {
        return errorMessage;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public static class Response extends BaseResponseModel<Payment3dForwardResponseModel> {
    }
}
