/*
 * Request body that forwards 3D payment callback data for a requesting office, written through
 * setters only.
 */
package com.drateno.service.models.freepayment;

import com.drateno.service.models.base.SingleRequestModel;

public class Payment3dForwardRequestModel extends SingleRequestModel {
    /**
     * Holds the callback data as one opaque string, stored as given with no parsing.
     */
    private String callbackParams;
    private int requestedOfficeId;

    public void setCallbackParams(String callbackParams) {
        this.callbackParams = callbackParams;
    }

    public void setRequestedOfficeId(int requestedOfficeId) {
        this.requestedOfficeId = requestedOfficeId;
    }
}
