/*
 * Carries no payload fields and exists only to type the response envelope.
 */
package com.drateno.service.models.gcmregister;

import com.drateno.service.models.base.BaseResponseModel;

public class NotificationRegisterResponseModel {

    public static class Response extends BaseResponseModel<NotificationRegisterResponseModel> {
    }
}
