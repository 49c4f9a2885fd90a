/*
 * Response body that groups the offered extra services of a booking into five categories. Each
 * category is held in its own model and exposed through getters only.
 */
package com.drateno.service.models.flightExtraSpecial;

import com.drateno.service.models.base.BaseResponseModel;

public class ExtraSpecialRequestsResponse {
    private VipPassengerRequestModel vipPassengerRequest;
    private WheelChairRequestModel wheelChairRequest;
    private PetRequestModel petRequest;
    private MealRequestModel mealRequest;
    private MileNoRequestModel mileNoRequest;

    public VipPassengerRequestModel getVipPassengerRequest() {
        return vipPassengerRequest;
    }

    public WheelChairRequestModel getWheelChairRequest() {
        return wheelChairRequest;
    }

    public PetRequestModel getPetRequest() {
        return petRequest;
    }

    public MealRequestModel getMealRequest() {
        return mealRequest;
    }

    public MileNoRequestModel getMileNoRequest() {
        return mileNoRequest;
    }

    /**
     * This empty subclass fixes BaseResponseModel's type argument in a concrete class, so the
     * generic type survives erasure and can be read from the superclass at runtime.
     */
    public static class Response extends BaseResponseModel<ExtraSpecialRequestsResponse> {
    }
}
