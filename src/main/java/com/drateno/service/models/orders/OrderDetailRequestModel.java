/*
 * Write-only request holding a single order id, which stays 0 if setOrderId is never called.
 */
package com.drateno.service.models.orders;

import com.drateno.service.models.base.SingleRequestModel;

public class OrderDetailRequestModel extends SingleRequestModel {
    private int orderId;

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
}
