/*
 * Write-only request pairing an order id with an email address and a gsm string, each with its own
 * on/off flag.
 */
package com.drateno.service.models.orders;

import com.drateno.service.models.base.SingleRequestModel;

public class SendOrderDetailRequestModel extends SingleRequestModel {
    private int orderId;
    private String email;
    private String gsm;
    /**
     * Both flags default to false, so a channel stays off unless its setter gets true, even when
     * its address is filled.
     */
    private boolean sendEmail;
    private boolean sendSms;

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGsm(String gsm) {
        this.gsm = gsm;
    }

    public void setSendEmail(boolean sendEmail) {
        this.sendEmail = sendEmail;
    }

    public void setSendSms(boolean sendSms) {
        this.sendSms = sendSms;
    }
}
