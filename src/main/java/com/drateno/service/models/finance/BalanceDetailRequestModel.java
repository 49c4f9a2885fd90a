/*
 * Requests the transactions of one account of one agency between two dates. The ints stay 0 and
 * the date strings null until set, and no date format is checked.
 */
package com.drateno.service.models.finance;

import com.drateno.service.models.base.SingleRequestModel;

public class BalanceDetailRequestModel extends SingleRequestModel {
    private int accountId;
    private int agencyId;
    private String fromDate;
    private String toDate;

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public void setAgencyId(int agencyId) {
        this.agencyId = agencyId;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }
}
