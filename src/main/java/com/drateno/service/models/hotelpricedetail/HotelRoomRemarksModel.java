package com.drateno.service.models.hotelpricedetail;

public class HotelRoomRemarksModel {
    private String roomName;
    private double remarks;

    public String getRoomName() {
        return roomName;
    }

    public double getRemarks() {
        return remarks;
    }
}
