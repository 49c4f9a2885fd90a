/*
 * Descriptive detail of a tour: name, images, the shared TourCancelPolicyModel and a String-keyed
 * map of text, exposed read-only and wrapped by Response.
 */
package com.drateno.service.models.dailytoursearchdetail;

import com.drateno.service.models.base.BaseResponseModel;
import com.drateno.service.models.dailytourpricedetail.TourCancelPolicyModel;

import java.util.List;
import java.util.Map;

public class TourDetailResponseModel {
    private String tourName;
    /**
     * Returned as stored, and Map.get gives null for an absent key, so callers must handle a
     * language with no entry.
     */
    private Map<String, String> informationByLang;
    private List<TourImageModel> imageList;
    private TourCancelPolicyModel cancelPolicy;

    public String getTourName() {
        return tourName;
    }

    public Map<String, String> getInformationByLang() {
        return informationByLang;
    }

    public List<TourImageModel> getImageList() {
        return imageList;
    }

    public TourCancelPolicyModel getCancelPolicy() {
        return cancelPolicy;
    }

    public static class Response extends BaseResponseModel<TourDetailResponseModel> {
    }
}
