/*
 * VIP passenger request data: the VIP passenger types on offer, and the people who asked for VIP
 * service.
 */
package com.drateno.service.models.flightExtraSpecial;

import java.util.List;

public class VipPassengerRequestModel {
    private List<ExtraSpecialRequestTypeModel> vipPassengerTypes;
    private List<ExtraSpecialRequestPersonModel> peopleRequestedVip;

    public List<ExtraSpecialRequestTypeModel> getVipPassengerTypes() {
        return vipPassengerTypes;
    }

    public List<ExtraSpecialRequestPersonModel> getPeopleRequestedVip() {
        return peopleRequestedVip;
    }
}
