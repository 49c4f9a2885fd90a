/*
 * Request body carrying the autocomplete query text, stored as given.
 */
package com.drateno.service.models.hotelautocomplete;

import com.drateno.service.models.base.SingleRequestModel;

public class HotelAutoCompleteRequestModel extends SingleRequestModel {
    private String query;

    public void setQuery(String query) {
        this.query = query;
    }
}
