/*
 * Result holding one MessageModel, null if not filled; Response wraps it in the standard envelope.
 */
package com.drateno.service.models.commonmessages;

import com.drateno.service.models.base.BaseResponseModel;

public class MessageDetailResponseModel {
    private MessageModel message;

    public MessageModel getMessage() {
        return message;
    }

    public static class Response extends BaseResponseModel<MessageDetailResponseModel> {
    }
}
