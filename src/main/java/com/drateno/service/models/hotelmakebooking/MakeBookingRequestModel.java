/*
 * Collects everything needed to place a hotel booking into one request that extends
 * SingleRequestModel: guests, contact and card details, the chosen payment option and agency
 * pricing extras. Callers fill it through setters; getPeople is the only getter, so the guest list
 * is the one part the class hands back. Unset booleans stay false and unset numbers stay zero.
 */
package com.drateno.service.models.hotelmakebooking;

import com.drateno.service.models.base.SingleRequestModel;
import com.drateno.service.models.flightmaketicket.ContactInfo;
import com.drateno.service.models.flightmaketicket.CreditCardInfo;
import com.drateno.service.models.hotelpricedetail.HotelPaymentModel;

import java.util.List;

public class MakeBookingRequestModel extends SingleRequestModel {
    private String agencyNotes;
    private boolean sendSms;
    private String responseId;
    private boolean use3d;
    private ContactInfo contactInfo;
    private boolean useRealPostbackUrl;
    private boolean onRequest;
    /**
     * Holds the caller's list object itself; setPeople does not copy it and getPeople hands back
     * the same reference, so edits made through either side show in this request.
     */
    private List<HotelBookingPersonModel> people;
    /**
     * HotelPaymentModel has only a two-argument constructor, so a payment option here is always
     * built with both its type number and amount.
     */
    private HotelPaymentModel paymentType;
    private CreditCardInfo creditCard;
    private boolean payFromCC;
    private boolean payFromOvernight;
    private int installmentId;
    /**
     * agencyExtra is a double while its currency lives separately in agencyExtraCurrency; nothing
     * here checks that the two are set together.
     */
    private double agencyExtra;
    private int agencyCommRate;
    private String agencyExtraCurrency;
    private boolean recommended;

    public void setAgencyNotes(String agencyNotes) {
        this.agencyNotes = agencyNotes;
    }

    public void setSendSms(boolean sendSms) {
        this.sendSms = sendSms;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public void setUse3d(boolean use3d) {
        this.use3d = use3d;
    }

    public void setContactInfo(ContactInfo contactInfo) {
        this.contactInfo = contactInfo;
    }

    public void setUseRealPostbackUrl(boolean useRealPostbackUrl) {
        this.useRealPostbackUrl = useRealPostbackUrl;
    }

    public void setOnRequest(boolean onRequest) {
        this.onRequest = onRequest;
    }

    public List<HotelBookingPersonModel> getPeople() {
        return people;
    }

    public void setPeople(List<HotelBookingPersonModel> people) {
        this.people = people;
    }

    public void setPaymentType(HotelPaymentModel paymentType) {
        this.paymentType = paymentType;
    }

    public void setCreditCard(CreditCardInfo creditCard) {
        this.creditCard = creditCard;
    }

    public void setPayFromCC(boolean payFromCC) {
        this.payFromCC = payFromCC;
    }

    public void setPayFromOvernight(boolean payFromOvernight) {
        this.payFromOvernight = payFromOvernight;
    }

    public void setInstallmentId(int installmentId) {
        this.installmentId = installmentId;
    }

    public void setAgencyExtra(double agencyExtra) {
        this.agencyExtra = agencyExtra;
    }

    public void setAgencyCommRate(int agencyCommRate) {
        this.agencyCommRate = agencyCommRate;
    }

    public void setAgencyExtraCurrency(String agencyExtraCurrency) {
        this.agencyExtraCurrency = agencyExtraCurrency;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }
}
