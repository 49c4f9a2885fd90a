/*
 * Read-only remarks text tied to a room by its name alone.
 */
package com.drateno.service.models.hotelpricedetail;

public class HotelRoomRemarksModel {
    private String roomName;
    private String remarks;

    public String getRoomName() {
        return roomName;
    }

    public String getRemarks() {
        return remarks;
    }
}
