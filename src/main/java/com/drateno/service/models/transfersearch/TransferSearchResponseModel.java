/*
 * Result of a transfer search: a search id and the list of offers. Response wraps it in
 * BaseResponseModel.
 */
package com.drateno.service.models.transfersearch;

import com.drateno.service.models.base.BaseResponseModel;

import java.util.List;

public class TransferSearchResponseModel {
    private String searchId;
    /**
     * Nothing here initialises the list, so it is null until assigned from outside.
     */
    private List<TransferSearchModel> transfers;

    public String getSearchId() {
        return searchId;
    }

    public List<TransferSearchModel> getTransfers() {
        return transfers;
    }

    public static class Response extends BaseResponseModel<TransferSearchResponseModel> {
    }
}
