/*
 * Balance summary of one office account: debit, credit, net, blocked, virtual credit, usable and
 * remaining amounts in one currency, with office, account and agency ids. chosenOffice is the only
 * field with a setter, so it is the one value a caller can change after the object exists.
 * Response wraps a single summary, while BalanceAccountListResponseModel carries a list of them.
 */
package com.drateno.service.models.finance;

import com.drateno.service.models.base.BaseResponseModel;

public class BalanceSummaryResponse {
    private boolean chosenOffice;
    private int officeId;
    private String office;
    private String account;
    private String currency;
    /**
     * Amounts are kept as given, and no method here derives net, usable or remaining from the
     * others.
     */
    private double debit;
    private double credit;
    private double net;
    private int accountId;
    private int agencyId;
    private double blocked;
    private double virtualCredit;
    private double usable;
    private double remainingBalance;

    public boolean isChosenOffice() {
        return chosenOffice;
    }

    public void setChosenOffice(boolean chosenOffice) {
        this.chosenOffice = chosenOffice;
    }

    public int getOfficeId() {
        return officeId;
    }

    public String getOffice() {
        return office;
    }

    public String getAccount() {
        return account;
    }

    public String getCurrency() {
        return currency;
    }

    public double getDebit() {
        return debit;
    }

    public double getCredit() {
        return credit;
    }

    public double getNet() {
        return net;
    }

    public int getAccountId() {
        return accountId;
    }

    public int getAgencyId() {
        return agencyId;
    }

    public double getBlocked() {
        return blocked;
    }

    public double getVirtualCredit() {
        return virtualCredit;
    }

    public double getUsable() {
        return usable;
    }

    public double getRemainingBalance() {
        return remainingBalance;
    }

    public static class Response extends BaseResponseModel<BalanceSummaryResponse> {
    }
}
