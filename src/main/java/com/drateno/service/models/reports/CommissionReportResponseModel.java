/*
 * Commission report that adds the commisions list to the user and provider lists inherited from
 * BaseReportModel. The nested Response binds it.
 */
package com.drateno.service.models.reports;

import com.drateno.service.models.base.BaseResponseModel;

import java.util.List;

public class CommissionReportResponseModel extends BaseReportModel {
    private List<CommissionModel> commisions;

    public List<CommissionModel> getCommisions() {
        return commisions;
    }

    public static class Response extends BaseResponseModel<CommissionReportResponseModel> {
    }
}
