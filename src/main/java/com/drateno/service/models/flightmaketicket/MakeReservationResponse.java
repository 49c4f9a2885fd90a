/*
 * Result of making a reservation: a due time, order id, reference id, per-passenger fares and the
 * vendor's remarks.
 */
package com.drateno.service.models.flightmaketicket;

import java.util.Date;

import com.drateno.service.models.base.BaseResponseModel;
import com.drateno.service.models.orders.OrderPassengersFareModel;

import java.util.List;

public class MakeReservationResponse {
    /**
     * Held as a Date, unlike the string dates in most other models here, so whatever fills it must
     * turn the received value into a Date.
     */
    private Date dueTo;
    private int orderId;
    private String referenceId;
    private List<OrderPassengersFareModel> passengers;
    private List<String> vendorRemarks;

    public Date getDueTo() {
        return dueTo;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public List<OrderPassengersFareModel> getPassengers() {
        return passengers;
    }

    public List<String> getVendorRemarks() {
        return vendorRemarks;
    }

    /**
     * Concrete subclass of the shared response base for this body type.
     */
    public static class Response extends BaseResponseModel<MakeReservationResponse> {
    }
}
