/*
 * Hotel search request extending SingleRequestModel: check-in and check-out dates, client
 * nationality, currency, an autocomplete id and a list of HotelSearchRoomModel occupancies. Dates
 * are plain strings with no format check here, and the rooms list is stored as passed, not copied.
 * Only setters exist.
 */
package com.drateno.service.models.hotelsearch;

import com.drateno.service.models.base.SingleRequestModel;

import java.util.List;

public class HotelSearchRequestModel extends SingleRequestModel {
    private String checkOutDate;
    private String checkInDate;
    private String clientNationality;
    private String currency;
    private List<HotelSearchRoomModel> rooms;
    private String autoCompleteId;

    public void setCheckOutDate(String checkOutDate) {
        this.checkOutDate = checkOutDate;
    }

    public void setCheckInDate(String checkInDate) {
        this.checkInDate = checkInDate;
    }

    public void setClientNationality(String clientNationality) {
        this.clientNationality = clientNationality;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setRooms(List<HotelSearchRoomModel> rooms) {
        this.rooms = rooms;
    }

    public void setAutoCompleteId(String autoCompleteId) {
        this.autoCompleteId = autoCompleteId;
    }
}
