/*
 * Write-only search request holding a free-text query, a search type given as a string, and a
 * string start and end date.
 */
package com.drateno.service.models.orders;

import com.drateno.service.models.base.SingleRequestModel;

public class PNRSearchRequestModel extends SingleRequestModel {
    /**
     * A String here, unlike the int searchType in OrderListRequestModel.
     */
    private String searchType;
    private String query;
    private String startDate;
    private String endDate;

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
