/*
 * Read-only result of placing a booking: a flag and a page for continuing with 3D, a payment
 * identifier, a voucher and the order number. The nested Response makes this class the payload
 * type of a BaseResponseModel.
 */
package com.drateno.service.models.hotelmakebooking;

import com.drateno.service.models.base.BaseResponseModel;

public class MakeBookingResponseModel {
    private boolean continueWith3d;
    private String page3d;
    private String paymentGuid;
    private String voucher;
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

    public String getVoucher() {
        return voucher;
    }

    public int getOrderId() {
        return orderId;
    }

    public static class Response extends BaseResponseModel<MakeBookingResponseModel> {
    }
}
