/*
 * Result of a detail lookup: one itinerary and a searchDetailId. Response wraps it in
 * BaseResponseModel.
 */
package com.drateno.service.models.transfersearchdetail;

import com.drateno.service.models.base.BaseResponseModel;

public class TransferSearchDetailResponseModel {
    private TransferSearchDetailItineraryModel transfer;
    /**
     * This id is a separate String from the searchId of the search response.
     */
    private String searchDetailId;

    public TransferSearchDetailItineraryModel getTransfer() {
        return transfer;
    }

    public String getSearchDetailId() {
        return searchDetailId;
    }

    public static class Response extends BaseResponseModel<TransferSearchDetailResponseModel> {
    }
}
