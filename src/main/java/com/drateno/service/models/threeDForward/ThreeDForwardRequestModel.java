/*
 * Write-only request carrying a paymentGuid and the callback parameters as one opaque string.
 * Nothing here parses or checks either value.
 */
package com.drateno.service.models.threeDForward;

import com.drateno.service.models.base.SingleRequestModel;

public class ThreeDForwardRequestModel extends SingleRequestModel {
    private String callbackParams;
    private String paymentGuid;

    public void setCallbackParams(String callbackParams) {
        this.callbackParams = callbackParams;
    }

    public void setPaymentGuid(String paymentGuid) {
        this.paymentGuid = paymentGuid;
    }
}
