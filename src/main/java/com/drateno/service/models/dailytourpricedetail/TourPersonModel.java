/*
 * One person group in a price-detail request: a TourPersonType and a count, plus a users list of
 * UsersModel readable through getUsers.
 */
package com.drateno.service.models.dailytourpricedetail;

import com.drateno.service.models.usermanagement.UsersModel;

import java.util.List;

public class TourPersonModel {
    private TourPersonType personType;
    private int count;
    private List<UsersModel> users;

    public void setPersonType(TourPersonType personType) {
        this.personType = personType;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<UsersModel> getUsers() {
        return users;
    }
}
