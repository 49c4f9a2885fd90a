/*
 * Read-only message with id, read flag, subject, content and a java.util.Date creation time; Date
 * is mutable, and getCreationDate returns the stored object itself.
 */
package com.drateno.service.models.commonmessages;

import java.util.Date;

public class MessageModel {
    private boolean read;
    private int id;
    private Date creationDate;
    private String subject;
    private String content;

    public boolean isRead() {
        return read;
    }

    public int getId() {
        return id;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }
}
