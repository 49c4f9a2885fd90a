/*
 * Request to set a new password for the user with userId. userId is 0 until set.
 */
package com.drateno.service.models.usermanagement;

import com.drateno.service.models.base.SingleRequestModel;

public class ChangeUserPasswordRequest extends SingleRequestModel {
    private int userId;
    private String password;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
