/*
 * Read-only record of one hotel room in an order: room name, price with its currency, and check-in
 * and check-out dates. There are no setters and no constructor arguments.
 */
package com.drateno.service.models.orders;

public class HotelOrderRoomModel {
    private String hotelRoomName;
    private double price;
    private String currency;
    /**
     * Both stay dates are kept as unparsed strings.
     */
    private String checkInDate;
    private String checkOutDate;

    public String getHotelRoomName() {
        return hotelRoomName;
    }

    public double getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCheckInDate() {
        return checkInDate;
    }

    public String getCheckOutDate() {
        return checkOutDate;
    }
}
