/*
 * Autocomplete request for tours, holding the typed query text and an int saleType whose values
 * this class does not define.
 */
package com.drateno.service.models.dailytourautocomplete;

import com.drateno.service.models.base.SingleRequestModel;

public class TourAutoCompleteRequestModel extends SingleRequestModel {
    private String query;
    private int saleType;

    public void setQuery(String query) {
        this.query = query;
    }

    public void setSaleType(int saleType) {
        this.saleType = saleType;
    }
}
