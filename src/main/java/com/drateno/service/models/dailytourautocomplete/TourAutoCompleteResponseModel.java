package com.drateno.service.models.dailytourautocomplete;

import com.drateno.service.models.base.BaseResponseModel;

import java.util.List;

public class TourAutoCompleteResponseModel {
    private List tours;

    public List getTours() {
        return tours;
    }

    public static class Response extends BaseResponseModel<TourAutoCompleteResponseModel> {
    }
}
