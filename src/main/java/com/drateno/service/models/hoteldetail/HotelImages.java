/*
 * Holds one hotel image URL string, read-only.
 */
package com.drateno.service.models.hoteldetail;

public class HotelImages {
    private String url;

    public String getUrl() {
        return url;
    }
}
