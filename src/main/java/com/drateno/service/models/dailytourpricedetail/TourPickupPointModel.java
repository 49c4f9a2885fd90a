/*
 * One pickup option from the price detail: time and place as strings, plus the pickupPointId that
 * a booking request selects.
 */
package com.drateno.service.models.dailytourpricedetail;

public class TourPickupPointModel {
    private String pickupTime;
    private String pickupPoint;
    private int pickupPointId;

    public String getPickupTime() {
        return pickupTime;
    }

    public String getPickupPoint() {
        return pickupPoint;
    }

    public int getPickupPointId() {
        return pickupPointId;
    }
}
