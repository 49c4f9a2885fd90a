/*
 * Read-only list of NotificationServiceModel entries; Response makes it the payload type of
 * BaseResponseModel.
 */
package com.drateno.service.models.notifications;

import com.drateno.service.models.base.BaseResponseModel;

import java.util.List;

public class NotificationResponseModel {
    private List<NotificationServiceModel> notifications;

    public List<NotificationServiceModel> getNotifications() {
        return notifications;
    }

    public static class Response extends BaseResponseModel<NotificationResponseModel> {
    }
}
