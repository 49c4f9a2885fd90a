/*
 * Result of a ticketing request. It holds a flag and page for continuing with 3-D Secure, a
 * pending flag, and the order id, PNR, per-passenger fares and payment guid.
 */
package com.drateno.service.models.flightmaketicket;

import com.drateno.service.models.base.BaseResponseModel;
import com.drateno.service.models.orders.OrderPassengersFareModel;

import java.util.List;

public class MakeTicketResponse {
    /**
     * continueWith3d and orderPending are separate flags, so a caller must check each rather than
     * treat the response as one state.
     */
    private boolean continueWith3d;
    private String page3d;
    private boolean orderPending;
    private int orderId;
    private String pnr;
    private List<OrderPassengersFareModel> passengers;
    private String paymentGuid;

    public boolean isContinueWith3d() {
        return continueWith3d;
    }

    public String getPage3d() {
        return page3d;
    }

    public boolean isOrderPending() {
        return orderPending;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getPnr() {
        return pnr;
    }

    public List<OrderPassengersFareModel> getPassengers() {
        return passengers;
    }

    public String getPaymentGuid() {
        return paymentGuid;
    }

    public static class Response extends BaseResponseModel<MakeTicketResponse> {
    }
}
