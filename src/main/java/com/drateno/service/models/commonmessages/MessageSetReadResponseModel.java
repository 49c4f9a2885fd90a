/*
 * Carries a single read flag, false until filled; Response wraps it in the standard envelope.
 */
package com.drateno.service.models.commonmessages;

import com.drateno.service.models.base.BaseResponseModel;

public class MessageSetReadResponseModel {
    private boolean read;

    public boolean isRead() {
        return read;
    }

    public static class Response extends BaseResponseModel<MessageSetReadResponseModel> {
    }
}
