/*
 * Wraps a single price detail payload and binds it into the shared response envelope.
 */
package com.drateno.service.models.flightpricedetail;

import com.drateno.service.models.base.BaseResponseModel;

public class PriceDetailResponseModel {
    private PriceDetailModel priceDetail;

    public PriceDetailModel getPriceDetail() {
        return priceDetail;
    }

    /**
     * Concrete subclass whose only job is to fix the envelope's type argument to
     * PriceDetailResponseModel.
     */
    public static class Response extends BaseResponseModel<PriceDetailResponseModel> {
    }
}
