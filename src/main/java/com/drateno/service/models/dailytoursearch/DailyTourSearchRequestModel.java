/*
 * Search request for daily tours, holding place ids, tour id and name, a searchByTour flag,
 * nationality, traveller counts and a date range. All fields are write-only.
 */
package com.drateno.service.models.dailytoursearch;

import com.drateno.service.models.base.SingleRequestModel;

public class DailyTourSearchRequestModel extends SingleRequestModel {
    /**
     * Stays false when not set.
     */
    private boolean searchByTour;
    private String cityId;
    private String countryId;
    private String nationality;
    /**
     * The counts default to 0, so a request that never calls setAdultCount carries zero adults.
     */
    private int adultCount;
    private int childCount;
    private int infantCount;
    /**
     * Dates are strings, as are the ids in this request, unlike the int ids elsewhere. No format
     * is checked.
     */
    private String fromDate;
    private String toDate;
    private String tourId;
    private String tourName;

    public void setSearchByTour(boolean searchByTour) {
        this.searchByTour = searchByTour;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setAdultCount(int adultCount) {
        this.adultCount = adultCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public void setInfantCount(int infantCount) {
        this.infantCount = infantCount;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setTourId(String tourId) {
        this.tourId = tourId;
    }

    public void setTourName(String tourName) {
        this.tourName = tourName;
    }
}
