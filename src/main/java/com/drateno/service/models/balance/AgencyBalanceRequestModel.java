/*
 * Requests an agency balance for one office id, sent with the inherited base request; the id reads
 * 0 if never set.
 */
package com.drateno.service.models.balance;

import com.drateno.service.models.base.SingleRequestModel;

public class AgencyBalanceRequestModel extends SingleRequestModel {
    private int requestedOfficeId;

    public void setRequestedOfficeId(int requestedOfficeId) {
        this.requestedOfficeId = requestedOfficeId;
    }
}
