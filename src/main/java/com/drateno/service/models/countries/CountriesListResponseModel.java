/*
 * Result payload listing countries as CountryModel entries; Response wraps it in
 * BaseResponseModel, whose getResult returns this payload.
 */
package com.drateno.service.models.countries;

import com.drateno.service.models.base.BaseResponseModel;

import java.util.List;

public class CountriesListResponseModel {
    private List<CountryModel> countries;

    public List<CountryModel> getCountries() {
        return countries;
    }

    public static class Response extends BaseResponseModel<CountriesListResponseModel> {
    }
}
