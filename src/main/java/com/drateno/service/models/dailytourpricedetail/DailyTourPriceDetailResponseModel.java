/*
 * Read-only price-detail result: tour name, price options, cancel policy, pickup points,
 * pickupType, and the international and requiredTcNo flags, wrapped by Response. Its priceDetailId
 * matches by name the value TourBookRequestModel sets.
 */
package com.drateno.service.models.dailytourpricedetail;

import com.drateno.service.models.base.BaseResponseModel;

import java.util.List;

public class DailyTourPriceDetailResponseModel {
    /**
     * A bare int whose meanings this class does not define.
     */
    private int pickupType;
    private boolean international;
    private boolean requiredTcNo;
    private List<TourPriceInfoModel> prices;
    private String tourName;
    private TourCancelPolicyModel cancelPolicy;
    private List<TourPickupPointModel> pickupPoints;
    private int priceDetailId;

    public int getPickupType() {
        return pickupType;
    }

    public boolean isInternational() {
        return international;
    }

    public boolean isRequiredTcNo() {
        return requiredTcNo;
    }

    public List<TourPriceInfoModel> getPrices() {
        return prices;
    }

    public String getTourName() {
        return tourName;
    }

    public TourCancelPolicyModel getCancelPolicy() {
        return cancelPolicy;
    }

    public List<TourPickupPointModel> getPickupPoints() {
        return pickupPoints;
    }

    public int getPriceDetailId() {
        return priceDetailId;
    }

    public static class Response extends BaseResponseModel<DailyTourPriceDetailResponseModel> {
    }
}
