/*
 * Read-only notice about one service: service and service type ids, a PNR, a numeric status, a
 * date kept as a plain string and a description. Status and ids are bare ints with no meanings
 * fixed in this class.
 */
package com.drateno.service.models.notifications;

public class NotificationServiceModel {
    private int serviceId;
    private int serviceTypeId;
    private String pnr;
    private int status;
    private String notificationDate;
    private String notificationDescription;

    public int getServiceId() {
        return serviceId;
    }

    public int getServiceTypeId() {
        return serviceTypeId;
    }

    public String getPnr() {
        return pnr;
    }

    public int getStatus() {
        return status;
    }

    public String getNotificationDate() {
        return notificationDate;
    }

    public String getNotificationDescription() {
        return notificationDescription;
    }
}
