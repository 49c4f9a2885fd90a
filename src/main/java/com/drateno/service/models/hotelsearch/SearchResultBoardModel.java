/*
 * Read-only board option in a search result: a description, its AvailableRoomModel rooms, the
 * lowest reference price with its currency and a list of Integer reference indexes.
 */
package com.drateno.service.models.hotelsearch;

import java.util.List;

public class SearchResultBoardModel {
    private String description;
    private List<AvailableRoomModel> rooms;
    private double minRefPrice;
    private String currency;
    private List<Integer> refIndexes;

    public String getDescription() {
        return description;
    }

    public List<AvailableRoomModel> getRooms() {
        return rooms;
    }

    public double getMinRefPrice() {
        return minRefPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public List<Integer> getRefIndexes() {
        return refIndexes;
    }
}
