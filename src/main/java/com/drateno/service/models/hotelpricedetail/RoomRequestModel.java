/*
 * One room asked for in a price-detail request: a number, the room key and a price. roomPrice is a
 * public field, so it can be read directly as well as set.
 */
package com.drateno.service.models.hotelpricedetail;

public class RoomRequestModel {
    private int num;
    private String roomKey;
    public double roomPrice;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    public void setRoomPrice(double roomPrice) {
        this.roomPrice = roomPrice;
    }
}
