/*
 * Revenue report that adds the revenues list to the user and provider lists inherited from
 * BaseReportModel. The nested Response binds it.
 */
package com.drateno.service.models.reports;

import com.drateno.service.models.base.BaseResponseModel;

import java.util.List;

public class RevenueReportResponseModel extends BaseReportModel {
    private List<RevenueModel> revenues;

    public List<RevenueModel> getRevenues() {
        return revenues;
    }

    public static class Response extends BaseResponseModel<RevenueReportResponseModel> {
    }
}
