/*
 * Requests one message by its int id, which reads 0 if never set, with the inherited base request.
 */
package com.drateno.service.models.commonmessages;

import com.drateno.service.models.base.SingleRequestModel;

public class MessageDetailRequestModel extends SingleRequestModel {
    private int messageId;

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }
}
