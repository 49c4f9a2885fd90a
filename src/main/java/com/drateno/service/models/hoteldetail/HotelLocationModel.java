/*
 * Read-only latitude and longitude pair; unset values read as 0.0.
 */
package com.drateno.service.models.hoteldetail;

public class HotelLocationModel {
    private double lat;
    private double lon;

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
