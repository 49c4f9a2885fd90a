/*
 * Write-only request carrying an accepted flag plus segopId, order id, PNR, provider key and a
 * list of new class codes.
 */
package com.drateno.service.models.segop;

import com.drateno.service.models.base.SingleRequestModel;

import java.util.List;

public class SegopApplyRequestModel extends SingleRequestModel {
    /**
     * Defaults to false, so a request built without setAccepted(true) carries false.
     */
    private boolean accepted;
    private int segopId;
    private int orderId;
    private String pnr;
    private String providerKey;
    /**
     * The setter keeps the caller's list itself, not a copy, so later edits to that list show in
     * this request.
     */
    private List<String> newClasses;

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    public void setSegopId(int segopId) {
        this.segopId = segopId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setPnr(String pnr) {
        this.pnr = pnr;
    }

    public void setProviderKey(String providerKey) {
        this.providerKey = providerKey;
    }

    public void setNewClasses(List<String> newClasses) {
        this.newClasses = newClasses;
    }
}
