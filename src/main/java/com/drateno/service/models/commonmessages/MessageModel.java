package com.drateno.service.models.commonmessages;

public class MessageModel {
    private boolean read;
    private String id;
    private String creationDate;
    private String subject;
    private String content;

    public boolean isRead() {
        return read;
    }

    public String getId() {
        return id;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }
}
