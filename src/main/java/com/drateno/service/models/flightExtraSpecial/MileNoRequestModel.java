/*
 * Mileage-number request data, holding only the list of people who asked for one, with no list of
 * types.
 */
package com.drateno.service.models.flightExtraSpecial;

import java.util.List;

public class MileNoRequestModel {
    private List<ExtraSpecialRequestPersonModel> peopleRequestedMileNo;

    public List<ExtraSpecialRequestPersonModel> getPeopleRequestedMileNo() {
        return peopleRequestedMileNo;
    }
}
