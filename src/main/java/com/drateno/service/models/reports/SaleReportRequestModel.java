/*
 * Write-only sale report filter: user, provider and status as int ids, an int dateType, a string
 * from and to date, and a flag for using the agency currency.
 */
package com.drateno.service.models.reports;

import com.drateno.service.models.base.SingleRequestModel;

public class SaleReportRequestModel extends SingleRequestModel {
    private boolean useAgencyCurrency;
    /**
     * userId, provider, status and dateType are primitives, so any left unset is 0. What 0 means
     * is left to whatever reads the request.
     */
    private int userId;
    private int provider;
    private int status;
    private int dateType;
    private String fromDate;
    private String toDate;

    public void setUseAgencyCurrency(boolean useAgencyCurrency) {
        this.useAgencyCurrency = useAgencyCurrency;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setProvider(int provider) {
        this.provider = provider;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }
}
