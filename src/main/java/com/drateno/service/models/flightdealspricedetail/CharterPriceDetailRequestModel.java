/*
 * Write-only request for the price detail of one charter offer, identified by its key, for a list
 * of passenger counts.
 */
package com.drateno.service.models.flightdealspricedetail;

import com.drateno.service.models.base.SingleRequestModel;
import com.drateno.service.models.flightdeals.CharterKey;
import com.drateno.service.models.flightpricedetail.PassengerCountModel;

import java.util.List;

public class CharterPriceDetailRequestModel extends SingleRequestModel {
    private boolean cip;
    /**
     * Takes the CharterKey object from a received CharterFlightModel, and the reference is stored
     * as given.
     */
    private CharterKey charterKey;
    private List<PassengerCountModel> passengers;

    public void setCip(boolean cip) {
        this.cip = cip;
    }

    public void setCharterKey(CharterKey charterKey) {
        this.charterKey = charterKey;
    }

    public void setPassengers(List<PassengerCountModel> passengers) {
        this.passengers = passengers;
    }
}
