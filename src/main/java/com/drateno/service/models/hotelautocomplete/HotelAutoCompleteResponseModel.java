/*
 * Wraps the autocomplete suggestion list for the response envelope. The list reads null when
 * unfilled.
 */
package com.drateno.service.models.hotelautocomplete;

import com.drateno.service.models.base.BaseResponseModel;

import java.util.List;

public class HotelAutoCompleteResponseModel {
    private List<HotelAutoCompleteModel> autocompleteList;

    public List<HotelAutoCompleteModel> getAutocompleteList() {
        return autocompleteList;
    }

    public static class Response extends BaseResponseModel<HotelAutoCompleteResponseModel> {
    }
}
