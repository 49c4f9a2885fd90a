/*
 * Request for a price detail, extending SingleRequestModel: names the search by searchId, lists
 * the wanted rooms as RoomRequestModel entries and gives the client's nationality. Filled only
 * through setters.
 */
package com.drateno.service.models.hotelpricedetail;

import com.drateno.service.models.base.SingleRequestModel;

import java.util.List;

public class HotelPriceDetailRequestModel extends SingleRequestModel {
    private String clientNationality;
    private List<RoomRequestModel> rooms;
    private String searchId;

    public void setClientNationality(String clientNationality) {
        this.clientNationality = clientNationality;
    }

    public void setRooms(List<RoomRequestModel> rooms) {
        this.rooms = rooms;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }
}
