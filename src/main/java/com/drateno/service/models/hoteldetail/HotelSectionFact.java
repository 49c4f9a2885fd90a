/*
 * One named entry in the facts list that HotelSectionModel holds; read-only.
 */
package com.drateno.service.models.hoteldetail;

public class HotelSectionFact {
    private String name;

    public String getName() {
        return name;
    }
}
