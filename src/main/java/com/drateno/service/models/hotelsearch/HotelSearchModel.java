/*
 * Read-only search id string, returned beside the hotels in HotelSearchResponseModel.
 */
package com.drateno.service.models.hotelsearch;

public class HotelSearchModel {
    private String id;

    public String getId() {
        return id;
    }
}
