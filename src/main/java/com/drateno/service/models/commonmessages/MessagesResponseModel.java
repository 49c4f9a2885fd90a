/*
 * Result payload listing messages as MessageModel entries; the list is null if not filled, and
 * Response wraps it in the envelope.
 */
package com.drateno.service.models.commonmessages;

import com.drateno.service.models.base.BaseResponseModel;

import java.util.List;

public class MessagesResponseModel {
    private List<MessageModel> messages;

    public List<MessageModel> getMessages() {
        return messages;
    }

    public static class Response extends BaseResponseModel<MessagesResponseModel> {
    }
}
