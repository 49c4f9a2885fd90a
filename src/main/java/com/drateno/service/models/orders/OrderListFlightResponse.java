/*
 * Wraps a list of flight orders, which is null until filled. The nested Response fixes
 * BaseResponseModel's type argument to this class.
 */
package com.drateno.service.models.orders;

import com.drateno.service.models.base.BaseResponseModel;

import java.util.List;

public class OrderListFlightResponse {
    private List<FlightOrderModel> orders;

    public List<FlightOrderModel> getOrders() {
        return orders;
    }

    /**
     * A concrete, non-generic subclass, so the parameterized type can be named as a plain Class.
     */
    public static class Response extends BaseResponseModel<OrderListFlightResponse> {
    }
}
