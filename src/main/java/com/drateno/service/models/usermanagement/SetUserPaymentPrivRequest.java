/*
 * Sets which payment ways a user may use: paymentByAccount and paymentByCC. The two are
 * independent flags, and each is false unless set.
 */
package com.drateno.service.models.usermanagement;

import com.drateno.service.models.base.SingleRequestModel;

public class SetUserPaymentPrivRequest extends SingleRequestModel {
    private int userId;
    private boolean paymentByAccount;
    private boolean paymentByCC;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setPaymentByAccount(boolean paymentByAccount) {
        this.paymentByAccount = paymentByAccount;
    }

    public void setPaymentByCC(boolean paymentByCC) {
        this.paymentByCC = paymentByCC;
    }
}
