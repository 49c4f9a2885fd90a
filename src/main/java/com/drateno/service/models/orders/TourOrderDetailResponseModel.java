/*
 * Read-only detail of one tour order. It combines the TourOrderModel, a TourPickupPointModel from
 * the daily tour price detail package and the list of people. The nested Response binds it into
 * BaseResponseModel.
 */
package com.drateno.service.models.orders;

import com.drateno.service.models.base.BaseResponseModel;
import com.drateno.service.models.dailytourpricedetail.TourPickupPointModel;

import java.util.List;

public class TourOrderDetailResponseModel {
    private TourOrderModel order;
    private TourPickupPointModel pickupInfo;
    private List<TourOrderPeopleModel> people;

    public TourOrderModel getOrder() {
        return order;
    }

    public TourPickupPointModel getPickupInfo() {
        return pickupInfo;
    }

    public List<TourOrderPeopleModel> getPeople() {
        return people;
    }

    public static class Response extends BaseResponseModel<TourOrderDetailResponseModel> {
    }
}
