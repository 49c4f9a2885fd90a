/*
 * Write-only request for a new task on an order: int type and priority codes, the order id and a
 * comment.
 */
package com.drateno.service.models.orderstask;

import com.drateno.service.models.base.SingleRequestModel;

public class CreateNewTaskRequest extends SingleRequestModel {
    /**
     * Type and priority are raw int codes that the setters accept unchecked, and both are 0 when
     * unset.
     */
    private int type;
    private int priority;
    private int orderId;
    private String comment;

    public void setType(int type) {
        this.type = type;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
