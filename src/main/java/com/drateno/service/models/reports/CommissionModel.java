/*
 * Read-only commission line: login name, provider, commission amount, date, int status, currency
 * and PNR.
 */
package com.drateno.service.models.reports;

import java.util.Date;

public class CommissionModel {
    private String loginname;
    private String providerName;
    /**
     * The amount is a String, so it must be parsed before summing or comparing. As strings,
     * "12.50" and "12.5" are unequal.
     */
    private String finalCommission;
    private Date date;
    private int status;
    private String currency;
    private String pnr;

    public String getLoginname() {
        return loginname;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getFinalCommission() {
        return finalCommission;
    }

    public Date getDate() {
        return date;
    }

    public int getStatus() {
        return status;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPnr() {
        return pnr;
    }
}
