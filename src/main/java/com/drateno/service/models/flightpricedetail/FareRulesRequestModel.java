/*
 * Write-only request for the fare rules of a priced flight. It names an order id, a price detail
 * id, a provider key and applicable price keys for departure and return.
 */
package com.drateno.service.models.flightpricedetail;

import com.drateno.service.models.base.SingleRequestModel;

public class FareRulesRequestModel extends SingleRequestModel {
    private int orderId;
    private int priceDetailId;
    private String providerKey;
    /**
     * The departure key is a double while the return key is an int; each is set through its own
     * setter with that type.
     */
    private double departureApplicablePriceKey;
    private int returnApplicablePriceKey;

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setPriceDetailId(int priceDetailId) {
        this.priceDetailId = priceDetailId;
    }

    public void setProviderKey(String providerKey) {
        this.providerKey = providerKey;
    }

    public void setDepartureApplicablePriceKey(double departureApplicablePriceKey) {
        this.departureApplicablePriceKey = departureApplicablePriceKey;
    }

    public void setReturnApplicablePriceKey(int returnApplicablePriceKey) {
        this.returnApplicablePriceKey = returnApplicablePriceKey;
    }
}
