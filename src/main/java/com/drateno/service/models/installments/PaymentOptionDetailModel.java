/*
 * Read-only details of one installment plan: id, key, installment and extra installment counts,
 * rate, currency, advanced payment rate and bank id.
 */
package com.drateno.service.models.installments;

import java.math.BigDecimal;

public class PaymentOptionDetailModel {
    private int installmentId;
    private String installmentKey;
    private int installmentCount;
    private int extraInstallmentCount;
    /**
     * Boxed Double, so it can be null; unboxing a null getRate() into a double throws
     * NullPointerException.
     */
    private Double rate;
    private String currency;
    /**
     * BigDecimal keeps this rate exact, unlike the double-based rate above.
     */
    private BigDecimal advancedPaymentRate;
    private int bankId;

    public int getInstallmentId() {
        return installmentId;
    }

    public String getInstallmentKey() {
        return installmentKey;
    }

    public int getInstallmentCount() {
        return installmentCount;
    }

    public int getExtraInstallmentCount() {
        return extraInstallmentCount;
    }

    public Double getRate() {
        return rate;
    }

    public String getCurrency() {
        return currency;
    }

    public BigDecimal getAdvancedPaymentRate() {
        return advancedPaymentRate;
    }

    public int getBankId() {
        return bankId;
    }
}
