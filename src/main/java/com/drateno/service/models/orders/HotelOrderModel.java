/*
 * Read-only summary of one hotel order: status, contact name, hotel, price and agency extra with
 * currency, creation date, guest count, rooms and stay dates.
 */
package com.drateno.service.models.orders;

import java.util.List;

public class HotelOrderModel {
    private int orderId;
    /**
     * status is a bare int code; no values are defined here.
     */
    private int status;
    private String contactName;
    private String contactSurname;
    private String hotelName;
    private double price;
    private double agencyExtra;
    private String currency;
    private String creationDate;
    /**
     * paxCount is a String, not a number, so it must be parsed before any arithmetic.
     */
    private String paxCount;
    private List<HotelOrderRoomModel> rooms;
    /**
     * Check-in and check-out are plain strings, while HotelOrderDetailResponseModel uses Date;
     * nothing here converts between them.
     */
    private String checkInDate;
    private String checkOutDate;

    public int getOrderId() {
        return orderId;
    }

    public int getStatus() {
        return status;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactSurname() {
        return contactSurname;
    }

    public String getHotelName() {
        return hotelName;
    }

    public double getPrice() {
        return price;
    }

    public double getAgencyExtra() {
        return agencyExtra;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getPaxCount() {
        return paxCount;
    }

    public List<HotelOrderRoomModel> getRooms() {
        return rooms;
    }

    public String getCheckInDate() {
        return checkInDate;
    }

    public String getCheckOutDate() {
        return checkOutDate;
    }
}
