package com.drateno.service.models.hotelsearch;

import java.util.List;

public class SearchResultModel {
    private SearchResultHotelModel hotel;
    private List<SearchResultBoardModel> boards;
    private boolean customRoomAvailable;
    private boolean customNonRefundable;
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

    public boolean isCustomNonRefundable() {
        return customNonRefundable;
    }

    public void setCustomNonRefundable(boolean customNonRefundable) {
        this.customNonRefundable = customNonRefundable;
    }

    public double getAgencyCommission() {
        return agencyCommission;
    }
}
