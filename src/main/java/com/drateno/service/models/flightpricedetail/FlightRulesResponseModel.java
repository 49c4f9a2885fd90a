/*
 * Wraps the per-flight rule list returned by a rules request and binds it into the shared response
 * envelope.
 */
package com.drateno.service.models.flightpricedetail;

import com.drateno.service.models.base.BaseResponseModel;

import java.util.List;

public class FlightRulesResponseModel {
    private List<FlightRuleModel> flightRules;

    public List<FlightRuleModel> getFlightRules() {
        return flightRules;
    }

    /**
     * Empty concrete subclass that fixes BaseResponseModel's type argument, so the payload type
     * stays recorded in its generic superclass.
     */
    public static class Response extends BaseResponseModel<FlightRulesResponseModel> {
    }
}
