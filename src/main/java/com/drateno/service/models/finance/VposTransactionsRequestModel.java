/*
 * Queries VPOS transactions in a date range and by pnr. The dates are unchecked strings and stay
 * null until set.
 */
package com.drateno.service.models.finance;

import com.drateno.service.models.base.SingleRequestModel;

public class VposTransactionsRequestModel extends SingleRequestModel {
    private String fromDate;
    private String toDate;
    private String pnr;

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setPnr(String pnr) {
        this.pnr = pnr;
    }
}
