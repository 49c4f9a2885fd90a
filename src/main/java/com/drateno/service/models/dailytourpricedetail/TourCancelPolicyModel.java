package com.drateno.service.models.dailytourpricedetail;

public class TourCancelPolicyModel {
    private double noshowFeePercent;
    private String freeCancelDate;
    private String cancelDate;
    private double cancelFeePercent;

    public double getNoshowFeePercent() {
        return noshowFeePercent;
    }

    public String getFreeCancelDate() {
        return freeCancelDate;
    }

    public String getCancelDate() {
        return cancelDate;
    }

    public double getCancelFeePercent() {
        return cancelFeePercent;
    }
}
