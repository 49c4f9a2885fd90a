/*
 * Write-only request carrying the typed text used to look up matching airports.
 */
package com.drateno.service.models.flightautocomplete;

import com.drateno.service.models.base.SingleRequestModel;

public class AirportAutoCompleteRequestModel extends SingleRequestModel {
    private String query;

    public void setQuery(String query) {
        this.query = query;
    }
}
