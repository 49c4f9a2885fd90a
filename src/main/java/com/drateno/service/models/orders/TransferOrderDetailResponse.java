/*
 * Read-only detail of one transfer order: its id, the TransferOrderModel summary, a voidable flag,
 * the passengers and the transfer legs. The nested Response binds it into BaseResponseModel.
 */
package com.drateno.service.models.orders;

import com.drateno.service.models.base.BaseResponseModel;

import java.util.List;

public class TransferOrderDetailResponse {
    private int orderId;
    private TransferOrderModel detail;
    /**
     * False unless filled, so a missing value reads as not voidable.
     */
    private boolean voidable;
    private List<TransferPeopleModel> people;
    private List<TransferInfoModel> transfers;

    public int getOrderId() {
        return orderId;
    }

    public TransferOrderModel getDetail() {
        return detail;
    }

    public boolean isVoidable() {
        return voidable;
    }

    public List<TransferPeopleModel> getPeople() {
        return people;
    }

    public List<TransferInfoModel> getTransfers() {
        return transfers;
    }

    public static class Response extends BaseResponseModel<TransferOrderDetailResponse> {
    }
}
