/*
 * Cancellation terms, with fee percentages as doubles and two Date cut-offs. The Date getters
 * return the stored mutable objects, so a caller's changes alter this model.
 */
package com.drateno.service.models.dailytourpricedetail;

import java.util.Date;

public class TourCancelPolicyModel {
    private double noshowFeePercent;
    private Date freeCancelDate;
    private Date cancelDate;
    private double cancelFeePercent;

    public double getNoshowFeePercent() {
        return noshowFeePercent;
    }

    public Date getFreeCancelDate() {
        return freeCancelDate;
    }

    public Date getCancelDate() {
        return cancelDate;
    }

    public double getCancelFeePercent() {
        return cancelFeePercent;
    }
}
