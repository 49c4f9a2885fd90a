/*
 * Special-offer response: a list of charter offers, with the nested Response type binding it to
 * the shared response base.
 */
package com.drateno.service.models.flightdeals;


import com.drateno.service.models.base.BaseResponseModel;

import java.util.List;

public class SpecialOffersResponseModel {
    private List<CharterFlightModel> charterList;

    public List<CharterFlightModel> getCharterList() {
        return charterList;
    }

    public static class Response extends BaseResponseModel<SpecialOffersResponseModel> {
    }
}
