/*
 * Balance detail: the account's transactions and a net figure as a double. This class does not
 * compute net from the list.
 */
package com.drateno.service.models.finance;

import com.drateno.service.models.base.BaseResponseModel;

import java.util.List;

public class BalanceDetailResponseModel {
    private List<TransactionModel> transactions;
    private double net;

    public List<TransactionModel> getTransactions() {
        return transactions;
    }

    public double getNet() {
        return net;
    }

    public static class Response extends BaseResponseModel<BalanceDetailResponseModel> {
    }
}
