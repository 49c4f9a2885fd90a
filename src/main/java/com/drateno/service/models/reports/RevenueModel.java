/*
 * Read-only revenue line shaped like CommissionModel, with a revenue string where that model has
 * the commission amount.
 */
package com.drateno.service.models.reports;

import java.util.Date;

public class RevenueModel {
    private String loginname;
    private String providerName;
    /**
     * Because revenue is a String, it must be parsed before any arithmetic. A null or empty value
     * cannot be added directly.
     */
    private String revenue;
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

    public String getRevenue() {
        return revenue;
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
