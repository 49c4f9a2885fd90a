/*
 * Groups a bank's code name with its list of PaymentOptionDetailModel installment plans.
 */
package com.drateno.service.models.installments;

import java.util.List;

public class PaymentOptionModel {
    private List<PaymentOptionDetailModel> details;
    private String bankCodeName;

    public List<PaymentOptionDetailModel> getDetails() {
        return details;
    }

    public String getBankCodeName() {
        return bankCodeName;
    }
}
