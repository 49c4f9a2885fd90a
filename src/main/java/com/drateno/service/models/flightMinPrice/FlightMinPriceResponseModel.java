/*
 * Lowest-fare results split into a departure list and a return list of dated amounts, wrapped by
 * the nested Response type.
 */
package com.drateno.service.models.flightMinPrice;

import com.drateno.service.models.base.BaseResponseModel;

import java.util.List;

public class FlightMinPriceResponseModel {
    private List<MinPriceModel> departures;
    private List<MinPriceModel> returns;

    public List<MinPriceModel> getDepartures() {
        return departures;
    }

    public List<MinPriceModel> getReturns() {
        return returns;
    }

    /**
     * This concrete subclass keeps the type argument available at runtime.
     */
    public static class Response extends BaseResponseModel<FlightMinPriceResponseModel> {
    }
}
