/*
 * Read-only priced room inside a price detail: name, price, its own currency and an on-request
 * flag; an unset flag reads false.
 */
package com.drateno.service.models.hotelpricedetail;

public class HotelSearchResultRoomModel {
    private boolean onRequest;
    private String roomName;
    private double roomPrice;
    private String currency;

    public boolean isOnRequest() {
        return onRequest;
    }

    public String getRoomName() {
        return roomName;
    }

    public double getRoomPrice() {
        return roomPrice;
    }

    public String getCurrency() {
        return currency;
    }
}
