/*
 * Result of registering the application, holding the returned application hash; Response wraps it
 * in the standard envelope.
 */
package com.drateno.service.models.appregister;

import com.drateno.service.models.base.BaseResponseModel;

public class ApplicationRegisterResponse {
    private String applicationHash;

    public String getApplicationHash() {
        return applicationHash;
    }

    public static class Response extends BaseResponseModel<ApplicationRegisterResponse> {
    }
}
