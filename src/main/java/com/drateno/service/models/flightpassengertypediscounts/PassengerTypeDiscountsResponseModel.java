/*
 * Passenger-type discount data: a list of per-type age and travel restrictions, plus one object of
 * category flags.
 */
package com.drateno.service.models.flightpassengertypediscounts;

import com.drateno.service.models.base.BaseResponseModel;

import java.util.List;

public class PassengerTypeDiscountsResponseModel {
    private List<ProviderPeopleRestrictionModel> passengerTypeRestrictions;
    /**
     * This is a single object, not a list, so its flags apply to the whole response.
     */
    private PassengerTypeDefinitionModel passengertTypeDefinitions;

    public List<ProviderPeopleRestrictionModel> getPassengerTypeRestrictions() {
        return passengerTypeRestrictions;
    }

    public PassengerTypeDefinitionModel getPassengertTypeDefinitions() {
        return passengertTypeDefinitions;
    }

    public static class Response extends BaseResponseModel<PassengerTypeDiscountsResponseModel> {
    }
}
