/*
 * Search result: the matching tours and a searchId. The detail, price-detail and booking requests
 * each set a field of that name.
 */
package com.drateno.service.models.dailytoursearch;

import com.drateno.service.models.base.BaseResponseModel;

import java.util.List;

public class DailyTourSearchResponseModel {
    private List<TourInfoModel> tours;
    private String searchId;

    public List<TourInfoModel> getTours() {
        return tours;
    }

    public String getSearchId() {
        return searchId;
    }

    public static class Response extends BaseResponseModel<DailyTourSearchResponseModel> {
    }
}
