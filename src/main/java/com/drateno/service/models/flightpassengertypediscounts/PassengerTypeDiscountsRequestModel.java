/*
 * Write-only query for the passenger-type discount rules of one provider between two airports,
 * given by an int provider id and two airport strings.
 */
package com.drateno.service.models.flightpassengertypediscounts;

import com.drateno.service.models.base.SingleRequestModel;

public class PassengerTypeDiscountsRequestModel extends SingleRequestModel {
    private int providerId;
    private String fromAirport;
    private String toAirport;

    public void setProviderId(int providerId) {
        this.providerId = providerId;
    }

    public void setFromAirport(String fromAirport) {
        this.fromAirport = fromAirport;
    }

    public void setToAirport(String toAirport) {
        this.toAirport = toAirport;
    }
}
