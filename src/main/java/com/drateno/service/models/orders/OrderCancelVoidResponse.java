/*
 * Holds one read-only success flag, which is false unless filled. The nested Response fixes
 * BaseResponseModel's type argument to this class.
 */
package com.drateno.service.models.orders;

import com.drateno.service.models.base.BaseResponseModel;

public class OrderCancelVoidResponse {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public static class Response extends BaseResponseModel<OrderCancelVoidResponse> {
    }
}
