/*
 * Holds notification data: a service id, a service type id, a status, a screen name and a pnr
 * string, all stored without checks.
 */
package com.drateno.models.notification;

public class CustomNotificationModel {
    /**
     * The three ints default to 0 when never set, which cannot be told apart from a real 0.
     */
    private int serviceId;
    private int serviceTypeId;
    private int status;
    private String screenName;
    private String pnr;

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public int getServiceTypeId() {
        return serviceTypeId;
    }

    public void setServiceTypeId(int serviceTypeId) {
        this.serviceTypeId = serviceTypeId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setPnr(String pnr) {
        this.pnr = pnr;
    }
}
