/*
 * Advance payment terms: a BigDecimal rate that keeps exact decimals, together with an installment
 * id and key.
 */
package com.drateno.service.models.finance;

import java.math.BigDecimal;

public class AdvancedPaymentInfoResponseModel {
    private BigDecimal advancedPaymentRate;
    private int installmentId;
    private String installmentKey;

    public BigDecimal getAdvancedPaymentRate() {
        return advancedPaymentRate;
    }

    public int getInstallmentId() {
        return installmentId;
    }

    public String getInstallmentKey() {
        return installmentKey;
    }
}
