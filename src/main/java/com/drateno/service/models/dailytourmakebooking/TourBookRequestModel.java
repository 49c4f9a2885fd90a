/*
 * Booking request for a daily tour. It holds payment choices (credit card, overnight, reserve,
 * installment, 3D, SMS), hotel and pickup ids, agency notes, passengers, contact info and ids from
 * earlier steps. Only passengers can be read back, and every other field is write-only. Booleans
 * default to false and int ids to 0, so any field the caller skips stays in that default state.
 */
package com.drateno.service.models.dailytourmakebooking;

import com.drateno.service.models.base.SingleRequestModel;
import com.drateno.service.models.flightmaketicket.ContactInfo;
import com.drateno.service.models.flightmaketicket.CreditCardInfo;

import java.util.List;

public class TourBookRequestModel extends SingleRequestModel {
    private CreditCardInfo creditCard;
    private boolean payFromCC;
    private boolean payFromOvernight;
    private boolean reserve;
    private int installmentId;
    private int hotelId;
    private boolean useRealPostbackUrl;
    private boolean use3d;
    private boolean sendSms;
    /**
     * Same name as the id that TourPickupPointModel carries in the price-detail result.
     */
    private int pickupPointId;
    private String agencyNotes;
    private List<TourBookingPersonModel> passengers;
    private ContactInfo contactInfo;
    /**
     * searchId and priceDetailId match by name the values exposed by DailyTourSearchResponseModel
     * and DailyTourPriceDetailResponseModel.
     */
    private String searchId;
    private int priceDetailId;
    private String tourDate;

    public void setCreditCard(CreditCardInfo creditCard) {
        this.creditCard = creditCard;
    }

    public void setPayFromCC(boolean payFromCC) {
        this.payFromCC = payFromCC;
    }

    public void setPayFromOvernight(boolean payFromOvernight) {
        this.payFromOvernight = payFromOvernight;
    }

    public void setReserve(boolean reserve) {
        this.reserve = reserve;
    }

    public void setInstallmentId(int installmentId) {
        this.installmentId = installmentId;
    }

    public void setHotelId(int hotelId) {
        this.hotelId = hotelId;
    }

    public void setUseRealPostbackUrl(boolean useRealPostbackUrl) {
        this.useRealPostbackUrl = useRealPostbackUrl;
    }

    public void setUse3d(boolean use3d) {
        this.use3d = use3d;
    }

    public void setSendSms(boolean sendSms) {
        this.sendSms = sendSms;
    }

    public void setPickupPointId(int pickupPointId) {
        this.pickupPointId = pickupPointId;
    }

    public void setAgencyNotes(String agencyNotes) {
        this.agencyNotes = agencyNotes;
    }

    /**
     * Returns the stored list itself, so callers can add or edit passengers in place after
     * setPassengers.
     */
    public List<TourBookingPersonModel> getPassengers() {
        return passengers;
    }

    public void setPassengers(List<TourBookingPersonModel> passengers) {
        this.passengers = passengers;
    }

    public void setContactInfo(ContactInfo contactInfo) {
        this.contactInfo = contactInfo;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public void setPriceDetailId(int priceDetailId) {
        this.priceDetailId = priceDetailId;
    }

    public void setTourDate(String tourDate) {
        this.tourDate = tourDate;
    }
}
