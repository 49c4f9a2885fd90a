/*
 * Asks for the price detail of one tour price, identified by a tourPriceKey such as the one
 * TourPriceModel carries, the search's searchId, and the person groups.
 */
package com.drateno.service.models.dailytourpricedetail;

import com.drateno.service.models.base.SingleRequestModel;

import java.util.List;

public class DailyTourPriceDetailRequestModel extends SingleRequestModel {
    private String tourPriceKey;
    private List<TourPersonModel> personList;
    private String searchId;

    public void setTourPriceKey(String tourPriceKey) {
        this.tourPriceKey = tourPriceKey;
    }

    public void setPersonList(List<TourPersonModel> personList) {
        this.personList = personList;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }
}
