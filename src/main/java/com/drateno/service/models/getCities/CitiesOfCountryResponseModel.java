/*
 * Wraps the list of cities for a country, and the list reads null when unfilled.
 */
package com.drateno.service.models.getCities;

import com.drateno.service.models.base.BaseResponseModel;

import java.util.List;

public class CitiesOfCountryResponseModel {
    private List<CityModel> cities;

    public List<CityModel> getCities() {
        return cities;
    }

    public static class Response extends BaseResponseModel<CitiesOfCountryResponseModel> {
    }
}
