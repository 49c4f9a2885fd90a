/*
 * Result payload listing airlines; the nested Response wraps it in BaseResponseModel, whose
 * getResult returns this payload.
 */
package com.drateno.service.models.airlines;

import com.drateno.service.models.base.BaseResponseModel;

import java.util.List;

public class AirlineResponseModel {
    private List<AirlineModel> airlines;

    public List<AirlineModel> getAirlines() {
        return airlines;
    }

    public static class Response extends BaseResponseModel<AirlineResponseModel> {
    }
}
