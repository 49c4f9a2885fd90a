/*
 * Asks whether a payment type is available for a requested office, and also carries the user's IP
 * address string. paymentType stays null and the office id 0 until set.
 */
package com.drateno.service.models.finance;

import com.drateno.service.models.base.SingleRequestModel;
import com.drateno.service.models.installments.PaymentType;

public class CheckOfficePaymentOptionRequestModel extends SingleRequestModel {
    private int requestedOfficeId;
    private PaymentType paymentType;
    private String userIpAddress;

    public void setRequestedOfficeId(int requestedOfficeId) {
        this.requestedOfficeId = requestedOfficeId;
    }

    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    public void setUserIpAddress(String userIpAddress) {
        this.userIpAddress = userIpAddress;
    }
}
