/*
 * Write-only request holding only a start and an end date as strings. Unlike
 * OrderListRequestModel, it has no search type or statuses.
 */
package com.drateno.service.models.orders;

import com.drateno.service.models.base.SingleRequestModel;

public class TourOrderListRequestModel extends SingleRequestModel {
    private String startDate;
    private String endDate;

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
