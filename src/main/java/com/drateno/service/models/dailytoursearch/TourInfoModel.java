/*
 * One tour in a search result: provider, name, description, type, image URL and its dated price
 * options, all read-only.
 */
package com.drateno.service.models.dailytoursearch;

import java.util.List;

public class TourInfoModel {
    private List<TourPriceModel> prices;
    private String tourProviderName;
    private String tourName;
    private String imageUrl;
    /**
     * Stored as a double, not an int like the other ids in these models.
     */
    private double tourProviderId;
    private String tourDescription;
    private String tourType;

    public List<TourPriceModel> getPrices() {
        return prices;
    }

    public String getTourProviderName() {
        return tourProviderName;
    }

    public String getTourName() {
        return tourName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public double getTourProviderId() {
        return tourProviderId;
    }

    public String getTourDescription() {
        return tourDescription;
    }

    public String getTourType() {
        return tourType;
    }
}
