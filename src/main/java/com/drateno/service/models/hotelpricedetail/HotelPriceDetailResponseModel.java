/*
 * Read-only price-detail answer: the payment options offered as HotelPaymentModel entries, the
 * price detail itself and an agency commission rate as a whole number. Response makes it the
 * payload type of BaseResponseModel.
 */
package com.drateno.service.models.hotelpricedetail;

import com.drateno.service.models.base.BaseResponseModel;

import java.util.List;

public class HotelPriceDetailResponseModel {
    private List<HotelPaymentModel> paymentOptions;
    private HotelPriceDetailModel priceDetail;
    private int definedAgencyCommRate;

    public List<HotelPaymentModel> getPaymentOptions() {
        return paymentOptions;
    }

    public HotelPriceDetailModel getPriceDetail() {
        return priceDetail;
    }

    public int getDefinedAgencyCommRate() {
        return definedAgencyCommRate;
    }

    public static class Response extends BaseResponseModel<HotelPriceDetailResponseModel> {
    }
}
