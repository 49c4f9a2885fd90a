/*
 * Result list of VPOSTransactionModel records, returned by reference and wrapped for transport by
 * the nested Response.
 */
package com.drateno.service.models.finance;

import com.drateno.service.models.base.BaseResponseModel;

import java.util.List;

public class VposTransactionsResponseModel {
    private List<VPOSTransactionModel> transactions;

    public List<VPOSTransactionModel> getTransactions() {
        return transactions;
    }

    public static class Response extends BaseResponseModel<VposTransactionsResponseModel> {
    }
}
