package com.drateno.service.models.flightdeals;

import com.drateno.service.models.base.BaseResponseModel;

import java.util.List;

public class SpecialOffersResponseModel {
    private List<String> charterList;

    public List<String> getCharterList() {
        return charterList;
    }

    public static class Response extends BaseResponseModel<SpecialOffersResponseModel> {
    }
}
