/*
 * Holds one facility name, read-only.
 */
package com.drateno.service.models.hoteldetail;

public class HotelFacilities {
    private String name;

    public String getName() {
        return name;
    }
}
