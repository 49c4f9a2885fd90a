/*
 * One order found by a search: status code, PNR, pax string, provider name, creation time, order
 * id and the per-passenger fare lines.
 */
package com.drateno.service.models.orders;

import java.util.Date;

import java.util.List;

public class OrderSearchModel {
    private int statusId;
    private String pnr;
    private String pax;
    private String providerName;
    private Date creationDate;
    /**
     * Each entry is an OrderPassengersFareModel. The list is null, not empty, when never filled.
     */
    private List<OrderPassengersFareModel> people;
    private int orderId;

    public int getStatusId() {
        return statusId;
    }

    public String getPnr() {
        return pnr;
    }

    public String getPax() {
        return pax;
    }

    public String getProviderName() {
        return providerName;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public List<OrderPassengersFareModel> getPeople() {
        return people;
    }

    public int getOrderId() {
        return orderId;
    }
}
