/*
 * Write-only order-list query holding a string date range, an int search type and an array of
 * status codes.
 */
package com.drateno.service.models.orders;

import com.drateno.service.models.base.SingleRequestModel;

public class OrderListRequestModel extends SingleRequestModel {
    private String startDate;
    private String endDate;
    private int searchType;
    /**
     * The setter keeps the caller's array itself, not a copy, so later edits to that array show
     * here.
     */
    private int[] statuses;

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public void setStatuses(int[] statuses) {
        this.statuses = statuses;
    }
}
