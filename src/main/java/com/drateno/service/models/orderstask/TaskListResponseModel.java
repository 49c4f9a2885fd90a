/*
 * Read-only task listing that pairs one activeTask with a tasks list, both built from
 * OrderTaskModel. The nested Response binds it into BaseResponseModel.
 */
package com.drateno.service.models.orderstask;

import com.drateno.service.models.base.BaseResponseModel;

import java.util.List;

public class TaskListResponseModel {
    private OrderTaskModel activeTask;
    private List<OrderTaskModel> tasks;

    public OrderTaskModel getActiveTask() {
        return activeTask;
    }

    public List<OrderTaskModel> getTasks() {
        return tasks;
    }

    public static class Response extends BaseResponseModel<TaskListResponseModel> {
    }
}
