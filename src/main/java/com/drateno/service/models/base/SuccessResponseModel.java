/*
 * Single success flag, false until filled, wrapped by Response in the standard envelope.
 */
package com.drateno.service.models.base;

public class SuccessResponseModel {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public static class Response extends BaseResponseModel<SuccessResponseModel> {
    }
}
