/*
 * Request body that identifies a hotel by channel id and provider hotel code.
 */
package com.drateno.service.models.hoteldetail;

import com.drateno.service.models.base.SingleRequestModel;

public class HotelDetailRequestModel extends SingleRequestModel {
    /**
     * Both values are written through setters only; channelId defaults to 0 when unset.
     */
    private int channelId;
    private String providerHotelCode;

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setProviderHotelCode(String providerHotelCode) {
        this.providerHotelCode = providerHotelCode;
    }
}
