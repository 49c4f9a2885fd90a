/*
 * Holds one message string, read-only; HotelPriceDetailModel keeps a list of these.
 */
package com.drateno.service.models.hoteldetail;

public class ReservationInfoModel {
    private String message;

    public String getMessage() {
        return message;
    }
}
