package com.drateno.service.models.base;

/**
 * A request that carries only the base request; the other requests extend it.
 */
public class SingleRequestModel {
    private BaseRequestModel baseRequest;

    public BaseRequestModel getBaseRequest() {
        return baseRequest;
    }

    public void setBaseRequest(BaseRequestModel baseRequest) {
        this.baseRequest = baseRequest;
    }
}
