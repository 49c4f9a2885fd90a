/*
 * Wraps the suggested AutoCompleteTransferPoints in a list that is null until filled. The nested
 * Response binds it into BaseResponseModel.
 */
package com.drateno.service.models.transferautocomplete;

import com.drateno.service.models.base.BaseResponseModel;

import java.util.List;

public class TransferAutoCompleteResponse {
    private List<AutoCompleteTransferPoints> points;

    public List<AutoCompleteTransferPoints> getPoints() {
        return points;
    }

    public static class Response extends BaseResponseModel<TransferAutoCompleteResponse> {
    }
}
