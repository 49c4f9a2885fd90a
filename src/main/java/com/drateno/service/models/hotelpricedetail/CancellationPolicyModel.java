/*
 * Read-only description of one cancellation fee: its type, amount, currency and the date range it
 * covers. getFromDate and getToDate return the stored Date objects, so changing them alters this
 * model.
 */
package com.drateno.service.models.hotelpricedetail;

import java.util.Date;

public class CancellationPolicyModel {
    private String feeType;
    private double feeAmount;
    private String currency;
    private Date fromDate;
    private Date toDate;

    public String getFeeType() {
        return feeType;
    }

    public double getFeeAmount() {
        return feeAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public Date getToDate() {
        return toDate;
    }
}
