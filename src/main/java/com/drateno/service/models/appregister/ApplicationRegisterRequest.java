/*
 * Registration request that adds no fields and carries only the inherited base request.
 */
package com.drateno.service.models.appregister;

import com.drateno.service.models.base.SingleRequestModel;

public class ApplicationRegisterRequest extends SingleRequestModel {
}
