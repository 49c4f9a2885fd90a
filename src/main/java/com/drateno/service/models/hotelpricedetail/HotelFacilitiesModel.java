/*
 * Read-only facility name paired with the name of the group it belongs to.
 */
package com.drateno.service.models.hotelpricedetail;

public class HotelFacilitiesModel {
    private String facilityName;
    private String facilityGroupName;

    public String getFacilityName() {
        return facilityName;
    }

    public String getFacilityGroupName() {
        return facilityGroupName;
    }
}
