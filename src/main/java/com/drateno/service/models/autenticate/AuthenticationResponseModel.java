/*
 * Result of sign-in: the agency user, an auth code, call-center contacts and a requiredToken flag;
 * Response wraps it in the standard envelope.
 */
package com.drateno.service.models.autenticate;

import com.drateno.service.models.base.BaseResponseModel;

public class AuthenticationResponseModel {
    private AgencyUserModel user;
    private String authCode;
    private String callCenterPhone;
    private String callCenterEmail;
    /**
     * A primitive boolean, so it reads false unless filled.
     */
    private boolean requiredToken;

    public AgencyUserModel getUser() {
        return user;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getCallCenterPhone() {
        return callCenterPhone;
    }

    public String getCallCenterEmail() {
        return callCenterEmail;
    }

    public boolean isRequiredToken() {
        return requiredToken;
    }

    public static class Response extends BaseResponseModel<AuthenticationResponseModel> {
    }
}
