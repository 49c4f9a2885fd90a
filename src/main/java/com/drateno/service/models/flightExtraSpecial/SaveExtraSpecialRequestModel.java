/*
 * Outgoing request that saves an extra service for an order. It extends the shared single-request
 * base and is write-only, filled through setters alone.
 */
package com.drateno.service.models.flightExtraSpecial;

import com.drateno.service.models.base.SingleRequestModel;

import java.util.List;

public class SaveExtraSpecialRequestModel extends SingleRequestModel {
    /**
     * Unset int fields stay 0 and unset references stay null; nothing here checks that the fields
     * fit the chosen service type.
     */
    private int serviceType;
    private int orderId;
    private List<ExtraSpecialRequestPersonModel> people;
    private int itemType;
    private String note;
    /**
     * Pet and mileage-number details travel in separate nested objects rather than in flat fields.
     */
    private SavePetRequestModel petRequest;
    private SaveMileNoRequestModel mileNoRequest;

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setPeople(List<ExtraSpecialRequestPersonModel> people) {
        this.people = people;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPetRequest(SavePetRequestModel petRequest) {
        this.petRequest = petRequest;
    }

    public void setMileNoRequest(SaveMileNoRequestModel mileNoRequest) {
        this.mileNoRequest = mileNoRequest;
    }
}
