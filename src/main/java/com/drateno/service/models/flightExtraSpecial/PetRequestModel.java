/*
 * Pet request data: the pet request types on offer, and the people who asked to travel with a pet.
 */
package com.drateno.service.models.flightExtraSpecial;

import java.util.List;

public class PetRequestModel {
    private List<ExtraSpecialRequestTypeModel> petRequestTypes;
    private List<ExtraSpecialRequestPersonModel> peopleRequestedPet;

    public List<ExtraSpecialRequestTypeModel> getPetRequestTypes() {
        return petRequestTypes;
    }

    public List<ExtraSpecialRequestPersonModel> getPeopleRequestedPet() {
        return peopleRequestedPet;
    }
}
