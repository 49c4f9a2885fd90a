/*
 * Wheelchair request data: the wheelchair request types on offer, and the people who asked for
 * one, read through getters only.
 */
package com.drateno.service.models.flightExtraSpecial;

import java.util.List;

public class WheelChairRequestModel {
    private List<ExtraSpecialRequestTypeModel> whellChairRequestTypes;
    private List<ExtraSpecialRequestPersonModel> peopleRequestedWhellChair;

    public List<ExtraSpecialRequestTypeModel> getWhellChairRequestTypes() {
        return whellChairRequestTypes;
    }

    public List<ExtraSpecialRequestPersonModel> getPeopleRequestedWhellChair() {
        return peopleRequestedWhellChair;
    }
}
