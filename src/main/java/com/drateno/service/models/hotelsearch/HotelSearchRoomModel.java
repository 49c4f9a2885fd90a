/*
 * One room's occupancy for a search: an adult count and a list of child ages as Integer values.
 * The list is stored and returned as the same object, not copied.
 */
package com.drateno.service.models.hotelsearch;

import java.util.List;

public class HotelSearchRoomModel {
    private int adultCount;
    private List<Integer> childAges;

    public int getAdultCount() {
        return adultCount;
    }

    public void setAdultCount(int adultCount) {
        this.adultCount = adultCount;
    }

    public List<Integer> getChildAges() {
        return childAges;
    }

    public void setChildAges(List<Integer> childAges) {
        this.childAges = childAges;
    }
}
