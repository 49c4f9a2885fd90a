/*
 * Sale report that adds AgencyOrderPeopleModel rows, grouped in a map keyed by agency name, to the
 * inherited user and provider lists.
 */
package com.drateno.service.models.reports;

import com.drateno.service.models.base.BaseResponseModel;

import java.util.List;
import java.util.Map;

public class SaleReportResponseModel extends BaseReportModel {
    private Map<String, List<AgencyOrderPeopleModel>> peopleMapByAgencyName;

    public Map<String, List<AgencyOrderPeopleModel>> getPeopleMapByAgencyName() {
        return peopleMapByAgencyName;
    }

    public static class Response extends BaseResponseModel<SaleReportResponseModel> {
    }
}
