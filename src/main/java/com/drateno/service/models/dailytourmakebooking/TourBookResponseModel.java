/*
 * Read-only booking result holding an order id, a payment guid, a continueWith3d flag (false by
 * default) and a page3d string. Response wraps it for transport.
 */
package com.drateno.service.models.dailytourmakebooking;

import com.drateno.service.models.base.BaseResponseModel;

public class TourBookResponseModel {
    private boolean continueWith3d;
    private String page3d;
    private String paymentGuid;
    private int orderId;

    public boolean isContinueWith3d() {
        return continueWith3d;
    }

    public String getPage3d() {
        return page3d;
    }

    public String getPaymentGuid() {
        return paymentGuid;
    }

    public int getOrderId() {
        return orderId;
    }

    public static class Response extends BaseResponseModel<TourBookResponseModel> {
    }
}
