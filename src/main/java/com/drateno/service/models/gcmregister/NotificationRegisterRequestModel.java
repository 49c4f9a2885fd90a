/*
 * Request body that turns notification registration on or off for a store id.
 */
package com.drateno.service.models.gcmregister;

import com.drateno.service.models.base.SingleRequestModel;

public class NotificationRegisterRequestModel extends SingleRequestModel {
    /**
     * Defaults to false when setRegister is not called, so the flag must be set explicitly for the
     * request to carry true.
     */
    private boolean register;
    private String storeId;

    public void setRegister(boolean register) {
        this.register = register;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }
}
