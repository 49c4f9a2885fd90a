/*
 * Read-only payment information answer: a first option as one detail entry, a default rate from
 * the finance models, and a list of PaymentOptionModel groups that each hold further details.
 * Response makes it the payload type of BaseResponseModel.
 */
package com.drateno.service.models.installments;

import com.drateno.service.models.base.BaseResponseModel;
import com.drateno.service.models.finance.AdvancedPaymentInfoResponseModel;

import java.util.List;

public class PaymentInfoResponseModel {
    private PaymentOptionDetailModel firstOption;
    private AdvancedPaymentInfoResponseModel defaultRate;
    private List<PaymentOptionModel> paymentOptions;

    public PaymentOptionDetailModel getFirstOption() {
        return firstOption;
    }

    public AdvancedPaymentInfoResponseModel getDefaultRate() {
        return defaultRate;
    }

    public List<PaymentOptionModel> getPaymentOptions() {
        return paymentOptions;
    }

    public static class Response extends BaseResponseModel<PaymentInfoResponseModel> {
    }
}
