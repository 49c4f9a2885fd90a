/*
 * Result payload listing airports; its nested Response wraps it in the BaseResponseModel envelope
 * with the error and secure check.
 */
package com.drateno.service.models.airportsnearby;

import com.drateno.service.models.base.BaseResponseModel;

import java.util.List;

public class AirportResponseModel {
    private List<AirportModel> airports;

    public List<AirportModel> getAirports() {
        return airports;
    }

    public static class Response extends BaseResponseModel<AirportResponseModel> {
    }
}
