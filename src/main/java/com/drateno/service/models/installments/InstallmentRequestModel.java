/*
 * Request for installment and payment options, extending SingleRequestModel: the card's BIN
 * number, office, currency, user IP address, payment type, and ids tying it to an order, provider,
 * search and price detail. Only setters exist.
 */
package com.drateno.service.models.installments;

import com.drateno.service.models.base.SingleRequestModel;

public class InstallmentRequestModel extends SingleRequestModel {
    /**
     * Kept as a String, so the digits stay exactly as given.
     */
    private String ccBinNumber;
    private int requestedOfficeId;
    private String currency;
    private String userIpAddress;
    private PaymentType paymentType;
    /**
     * The int ids default to 0 when their setter is not called, so an unset id and an id of 0 look
     * the same.
     */
    private int orderId;
    private int providerId;
    private String searchId;
    private int priceDetailId;

    public void setCcBinNumber(String ccBinNumber) {
        this.ccBinNumber = ccBinNumber;
    }

    public void setRequestedOfficeId(int requestedOfficeId) {
        this.requestedOfficeId = requestedOfficeId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setUserIpAddress(String userIpAddress) {
        this.userIpAddress = userIpAddress;
    }

    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setProviderId(int providerId) {
        this.providerId = providerId;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public void setPriceDetailId(int priceDetailId) {
        this.priceDetailId = priceDetailId;
    }
}
