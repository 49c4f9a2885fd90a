/*
 * Request body that asks for the cities of one country by numeric id.
 */
package com.drateno.service.models.getCities;

import com.drateno.service.models.base.SingleRequestModel;

public class CitiesOfCountryRequestModel extends SingleRequestModel {
    private int countryId;

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }
}
