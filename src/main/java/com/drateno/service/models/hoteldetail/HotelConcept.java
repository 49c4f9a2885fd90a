/*
 * Holds one hotel concept name, read-only.
 */
package com.drateno.service.models.hoteldetail;

public class HotelConcept {
    private String name;

    public String getName() {
        return name;
    }
}
