/*
 * Request for one tour's descriptive detail by tourId, tied to a prior search by searchId. Both
 * stay null until set.
 */
package com.drateno.service.models.dailytoursearchdetail;

import com.drateno.service.models.base.SingleRequestModel;

public class TourDetailRequestModel extends SingleRequestModel {
    private String tourId;
    private String searchId;

    public void setTourId(String tourId) {
        this.tourId = tourId;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }
}
