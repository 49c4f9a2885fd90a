package com.drateno.service.models.base;

import com.drateno.service.models.general.RestError;
import com.drateno.service.models.general.SecureCheck;

/**
 * Envelope of every service answer: the result, or an error, and the secure check.
 */
public class BaseResponseModel<T> {
    private T result;
    private RestError error;
    private SecureCheck secureCheck;

    public T getResult() {
        return result;
    }

    public RestError getError() {
        return error;
    }

    public SecureCheck getSecureCheck() {
        return secureCheck;
    }
}
