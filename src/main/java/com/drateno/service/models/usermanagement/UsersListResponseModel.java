/*
 * List of agency users from the service, wrapped by Response in BaseResponseModel. users is null
 * until assigned.
 */
package com.drateno.service.models.usermanagement;

import com.drateno.service.models.base.BaseResponseModel;

import java.util.List;

public class UsersListResponseModel {
    private List<UsersModel> users;

    public List<UsersModel> getUsers() {
        return users;
    }

    public static class Response extends BaseResponseModel<UsersListResponseModel> {
    }
}
