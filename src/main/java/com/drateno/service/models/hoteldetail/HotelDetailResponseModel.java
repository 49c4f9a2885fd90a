/*
 * Wraps one full hotel detail payload and binds it into the shared response envelope.
 */
package com.drateno.service.models.hoteldetail;

import com.drateno.service.models.base.BaseResponseModel;

public class HotelDetailResponseModel {
    private HotelFullDetailModel hotelFullDetail;

    public HotelFullDetailModel getHotelFullDetail() {
        return hotelFullDetail;
    }

    public static class Response extends BaseResponseModel<HotelDetailResponseModel> {
    }
}
