/*
 * Write-only request attaching a note text to the task named by taskId. The id stays 0 if unset.
 */
package com.drateno.service.models.orderstask;

import com.drateno.service.models.base.SingleRequestModel;

public class AddAgentNoteTaskRequest extends SingleRequestModel {
    private String note;
    private int taskId;

    public void setNote(String note) {
        this.note = note;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }
}
