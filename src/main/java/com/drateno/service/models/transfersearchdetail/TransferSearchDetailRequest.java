/*
 * Asks for details of one offer: the searchId of a search response, plus the id and
 * vehicleCategoryId of one TransferSearchModel, and a currency.
 */
package com.drateno.service.models.transfersearchdetail;

import com.drateno.service.models.base.SingleRequestModel;

public class TransferSearchDetailRequest extends SingleRequestModel {
    private String currency;
    /**
     * id and vehicleCategoryId are 0 until set.
     */
    private int id;
    private String searchId;
    private int vehicleCategoryId;

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public void setVehicleCategoryId(int vehicleCategoryId) {
        this.vehicleCategoryId = vehicleCategoryId;
    }
}
