/*
 * One account transaction as plain mutable fields with getters and setters. No value is validated
 * or computed from another, so credit, debit and customNet can disagree.
 */
package com.drateno.models.finance;

public class CustomAccountDetailModel {
    /**
     * Credit and debit are text, so any arithmetic needs parsing first.
     */
    private String credit;
    /**
     * The only numeric amount here; it defaults to 0.0 until set.
     */
    private double customNet;
    private String debit;
    /**
     * Kept under this name as given; the class attaches no meaning to it.
     */
    private String ccCh;
    /**
     * Dates are text, in whatever format the code filling this model uses.
     */
    private String transactionDate;
    private String transactionType;
    private String description;
    private String provider;
    private String maturity;
    /**
     * These identifier fields are null until set and may repeat across rows.
     */
    private String pnr;
    private String orderId;
    private String agency;
    private String seller;

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public double getCustomNet() {
        return customNet;
    }

    public void setCustomNet(double customNet) {
        this.customNet = customNet;
    }

    public String getDebit() {
        return debit;
    }

    public void setDebit(String debit) {
        this.debit = debit;
    }

    public String getCcCh() {
        return ccCh;
    }

    public void setCcCh(String ccCh) {
        this.ccCh = ccCh;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getMaturity() {
        return maturity;
    }

    public void setMaturity(String maturity) {
        this.maturity = maturity;
    }

    public String getPnr() {
        return pnr;
    }

    public void setPnr(String pnr) {
        this.pnr = pnr;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAgency() {
        return agency;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }

    public String getSeller() {
        return seller;
    }

    public void setSeller(String seller) {
        this.seller = seller;
    }
}
