/*
 * Write-only request carrying an order id and a status id on top of SingleRequestModel. Either id
 * stays 0 if its setter is skipped.
 */
package com.drateno.service.models.orders;

import com.drateno.service.models.base.SingleRequestModel;

public class OrderCancelVoidRequest extends SingleRequestModel {
    private int orderId;
    private int statusId;

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }
}
