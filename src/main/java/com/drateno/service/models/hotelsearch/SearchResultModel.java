/*
 * Pairs one search hit's hotel summary with its board options and agency commission; getBoards
 * returns the stored list itself.
 */
package com.drateno.service.models.hotelsearch;

import java.util.List;

public class SearchResultModel {
    private SearchResultHotelModel hotel;
    private List<SearchResultBoardModel> boards;
    /**
     * The two custom flags are the only writable fields; they start false and change only through
     * their setters.
     */
    private boolean customRoomAvailable;
    private boolean customRefundable;
    private double agencyCommission;

    public SearchResultHotelModel getHotel() {
        return hotel;
    }

    public List<SearchResultBoardModel> getBoards() {
        return boards;
    }

    public boolean isCustomRoomAvailable() {
        return customRoomAvailable;
    }

    public void setCustomRoomAvailable(boolean customRoomAvailable) {
        this.customRoomAvailable = customRoomAvailable;
    }

    public boolean isCustomRefundable() {
        return customRefundable;
    }

    public void setCustomRefundable(boolean customRefundable) {
        this.customRefundable = customRefundable;
    }

    public double getAgencyCommission() {
        return agencyCommission;
    }
}
