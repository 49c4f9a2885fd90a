/*
 * Read-only search answer: a list of SearchResultModel hotels plus the HotelSearchModel carrying
 * the search id; Response makes it the payload type of BaseResponseModel.
 */
package com.drateno.service.models.hotelsearch;

import com.drateno.service.models.base.BaseResponseModel;

import java.util.List;

public class HotelSearchResponseModel {
    private List<SearchResultModel> hotels;
    private HotelSearchModel search;

    public List<SearchResultModel> getHotels() {
        return hotels;
    }

    public HotelSearchModel getSearch() {
        return search;
    }

    public static class Response extends BaseResponseModel<HotelSearchResponseModel> {
    }
}
