/*
 * Wraps a list of HotelOrderModel entries behind one getter, null until filled. The nested
 * Response binds this class into BaseResponseModel.
 */
package com.drateno.service.models.orders;

import com.drateno.service.models.base.BaseResponseModel;

import java.util.List;

public class OrderListHotelResponse {
    private List<HotelOrderModel> orders;

    public List<HotelOrderModel> getOrders() {
        return orders;
    }

    public static class Response extends BaseResponseModel<OrderListHotelResponse> {
    }
}
