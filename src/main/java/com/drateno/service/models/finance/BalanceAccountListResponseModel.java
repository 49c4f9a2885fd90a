/*
 * List of per-account balance summaries, returned by reference, with Response as the transport
 * wrapper for the whole list.
 */
package com.drateno.service.models.finance;

import com.drateno.service.models.base.BaseResponseModel;

import java.util.List;

public class BalanceAccountListResponseModel {
    private List<BalanceSummaryResponse> balanceSummaryList;

    public List<BalanceSummaryResponse> getBalanceSummaryList() {
        return balanceSummaryList;
    }

    public static class Response extends BaseResponseModel<BalanceAccountListResponseModel> {
    }
}
