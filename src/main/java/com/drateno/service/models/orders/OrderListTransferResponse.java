/*
 * Wraps a list of TransferOrderModel entries, null until filled. Its nested Response is a concrete
 * subclass of BaseResponseModel typed with this class.
 */
package com.drateno.service.models.orders;

import com.drateno.service.models.base.BaseResponseModel;

import java.util.List;

public class OrderListTransferResponse {
    private List<TransferOrderModel> orders;

    public List<TransferOrderModel> getOrders() {
        return orders;
    }

    public static class Response extends BaseResponseModel<OrderListTransferResponse> {
    }
}
