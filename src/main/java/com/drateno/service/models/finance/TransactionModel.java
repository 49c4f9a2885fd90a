/*
 * One account transaction in a balance detail: amount, dcCode, transaction and maturity dates,
 * type, description, pnr, order, agency, user, provider and a cCard flag, all read-only.
 */
package com.drateno.service.models.finance;

import java.util.Date;

public class TransactionModel {
    private String dcCode;
    private double amount;
    /**
     * This and maturity are returned as the stored mutable Date objects.
     */
    private Date transactionDate;
    private Date maturity;
    private String transactionType;
    private String description;
    private String pnr;
    private int orderId;
    private String agency;
    private String userName;
    private String provider;
    /**
     * The getter is named iscCard to match this field name.
     */
    private boolean cCard;

    public String getDcCode() {
        return dcCode;
    }

    public double getAmount() {
        return amount;
    }

    public Date getTransactionDate() {
        return transactionDate;
    }

    public Date getMaturity() {
        return maturity;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public String getDescription() {
        return description;
    }

    public String getPnr() {
        return pnr;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getAgency() {
        return agency;
    }

    public String getUserName() {
        return userName;
    }

    public String getProvider() {
        return provider;
    }

    public boolean iscCard() {
        return cCard;
    }
}
