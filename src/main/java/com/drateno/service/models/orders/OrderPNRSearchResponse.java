/*
 * Wraps the OrderSearchModel hits of a search, null until filled. The nested Response binds this
 * class into BaseResponseModel.
 */
package com.drateno.service.models.orders;

import com.drateno.service.models.base.BaseResponseModel;

import java.util.List;

public class OrderPNRSearchResponse {
    private List<OrderSearchModel> orders;

    public List<OrderSearchModel> getOrders() {
        return orders;
    }

    public static class Response extends BaseResponseModel<OrderPNRSearchResponse> {
    }
}
