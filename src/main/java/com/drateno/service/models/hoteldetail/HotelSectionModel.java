/*
 * Names a section and holds its HotelSectionFact list; getFacts returns that stored list, not a
 * copy.
 */
package com.drateno.service.models.hoteldetail;

import java.util.List;

public class HotelSectionModel {
    private List<HotelSectionFact> facts;
    private String name;

    public List<HotelSectionFact> getFacts() {
        return facts;
    }

    public String getName() {
        return name;
    }
}
