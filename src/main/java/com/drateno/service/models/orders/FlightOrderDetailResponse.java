/*
 * Read-only full detail of one flight order: prices and currencies, the legs flown, agency and
 * provider notes, status, reference and PNR, validity date, baggage, whether it can be cancelled
 * or voided, card and installment data, contact details and per-passenger fares. It reuses
 * FlightLegModel, PriceDetailBaggageModel and ContactInfo from the flight models, and Response
 * makes it the payload type of BaseResponseModel.
 */
package com.drateno.service.models.orders;

import com.drateno.service.models.base.BaseResponseModel;
import com.drateno.service.models.flightmaketicket.ContactInfo;
import com.drateno.service.models.flightpricedetail.PriceDetailBaggageModel;
import com.drateno.service.models.flightsearch.FlightLegModel;

import java.util.Date;
import java.util.List;

public class FlightOrderDetailResponse {
    private int orderId;
    private int providerOfficeId;
    private double totalPrice;
    /**
     * agencyExtra is a separate double next to totalPrice; nothing here adds one to the other, and
     * extraCurrency is held apart from currency.
     */
    private double agencyExtra;
    private String currency;
    private List<FlightLegModel> legs;
    private String agencyNote;
    private String providerNote;
    /**
     * statusId is a bare int; no status meanings are defined in this class.
     */
    private int statusId;
    private String referenceId;
    /**
     * getValidityDate returns the stored Date object, so changing it changes this order detail.
     */
    private Date validityDate;
    private String pnr;
    private List<PriceDetailBaggageModel> baggages;
    private boolean canCancel;
    private boolean voidable;
    private boolean card;
    /**
     * installmentCount and installmentRate are independent fields; unset, they read 0 and 0.0.
     */
    private int installmentCount;
    private double installmentRate;
    private String extraCurrency;
    private ContactInfo contactInfo;
    private List<OrderPassengersFareModel> passengers;

    public int getOrderId() {
        return orderId;
    }

    public int getProviderOfficeId() {
        return providerOfficeId;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public double getAgencyExtra() {
        return agencyExtra;
    }

    public String getCurrency() {
        return currency;
    }

    public List<FlightLegModel> getLegs() {
        return legs;
    }

    public String getAgencyNote() {
        return agencyNote;
    }

    public String getProviderNote() {
        return providerNote;
    }

    public int getStatusId() {
        return statusId;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public Date getValidityDate() {
        return validityDate;
    }

    public String getPnr() {
        return pnr;
    }

    public List<PriceDetailBaggageModel> getBaggages() {
        return baggages;
    }

    public boolean isCanCancel() {
        return canCancel;
    }

    public boolean isVoidable() {
        return voidable;
    }

    public boolean isCard() {
        return card;
    }

    public int getInstallmentCount() {
        return installmentCount;
    }

    public double getInstallmentRate() {
        return installmentRate;
    }

    public String getExtraCurrency() {
        return extraCurrency;
    }

    public ContactInfo getContactInfo() {
        return contactInfo;
    }

    public List<OrderPassengersFareModel> getPassengers() {
        return passengers;
    }

    public static class Response extends BaseResponseModel<FlightOrderDetailResponse> {
    }
}
