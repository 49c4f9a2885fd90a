/*
 * Wraps a list of SalesTourModel rows behind one getter, null until filled. The nested Response
 * binds this class into BaseResponseModel.
 */
package com.drateno.service.models.orders;

import com.drateno.service.models.base.BaseResponseModel;

import java.util.List;

public class OrderListTourResponse {
    private List<SalesTourModel> orders;

    public List<SalesTourModel> getOrders() {
        return orders;
    }

    public static class Response extends BaseResponseModel<OrderListTourResponse> {
    }
}
