/*
 * One VPOS transaction record: insert time, amount and currency, type, statusId, auth code,
 * maskedPAN, error message and pnr, all read-only.
 */
package com.drateno.service.models.finance;

import java.util.Date;

public class VPOSTransactionModel {
    private Date insertTime;
    private double amount;
    private String currency;
    private String transactionType;
    /**
     * A bare int whose values this class gives no meaning.
     */
    private int statusId;
    private String authCode;
    private String maskedPAN;
    private String errorMessage;
    private String pnr;

    public Date getInsertTime() {
        return insertTime;
    }

    public double getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public int getStatusId() {
        return statusId;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getMaskedPAN() {
        return maskedPAN;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getPnr() {
        return pnr;
    }
}
