/*
 * Read-only task on an order: creator name, int type id and status, string creation and update
 * dates, its id and its notes.
 */
package com.drateno.service.models.orderstask;

import java.util.List;

public class OrderTaskModel {
    private String createUserName;
    private int typeId;
    private String creationDate;
    private String updateDate;
    private int status;
    /**
     * Each note is an OrderTaskNoteModel. The list is null, not empty, when never filled.
     */
    private List<OrderTaskNoteModel> notes;
    private int taskId;

    public String getCreateUserName() {
        return createUserName;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public int getStatus() {
        return status;
    }

    public List<OrderTaskNoteModel> getNotes() {
        return notes;
    }

    public int getTaskId() {
        return taskId;
    }
}
