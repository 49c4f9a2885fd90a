/*
 * Autocomplete result: a list of TourModel name and key pairs, returned by reference and wrapped
 * for transport by Response.
 */
package com.drateno.service.models.dailytourautocomplete;

import com.drateno.service.models.base.BaseResponseModel;

import java.util.List;

public class TourAutoCompleteResponseModel {
    private List<TourModel> tours;

    public List<TourModel> getTours() {
        return tours;
    }

    public static class Response extends BaseResponseModel<TourAutoCompleteResponseModel> {
    }
}
