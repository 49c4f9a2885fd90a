/*
 * Write-only request that tickets a priced flight: it names a price detail by id, lists the
 * passengers, and carries payment, contact, commission and branded-fare choices. Only the
 * passenger list has a getter, so callers can reach and change the passengers after setting them.
 */
package com.drateno.service.models.flightmaketicket;

import com.drateno.service.models.base.SingleRequestModel;

import java.util.List;

public class MakeTicketRequest extends SingleRequestModel {
    /**
     * Card details, payFromCC, payFromOvernight and installmentKey are set one by one; nothing
     * here checks that they form one consistent payment choice.
     */
    private CreditCardInfo creditCardInfo;
    private boolean payFromCC;
    private boolean payFromOvernight;
    private String installmentKey;
    private boolean discardAgencyCommision;
    /**
     * A float, as in MakeTicketFromReservationRequest; an unset value sends 0.
     */
    private float agencyExtra;
    private boolean cip;
    private boolean sendSms;
    private boolean use3d;
    private String notes;
    private ContactInfo contactInfo;
    private boolean useRealPostbackUrl;
    /**
     * Passengers are built as MakeTicketPassengerModel objects; getPassengers returns the stored
     * list itself, so edits made through it change this request.
     */
    private List<MakeTicketPassengerModel> passengers;
    private int priceDetailId;
    /**
     * Per-segment branded fare choices, each pairing a segment number with a fare id.
     */
    private List<SegmentBrandedFareId> brandedFareIds;
    /**
     * A single double kept beside the list above; the two are set through separate setters and
     * nothing links them.
     */
    private double brandedFareId;

    public void setCreditCardInfo(CreditCardInfo creditCardInfo) {
        this.creditCardInfo = creditCardInfo;
    }

    public void setPayFromCC(boolean payFromCC) {
        this.payFromCC = payFromCC;
    }

    public void setPayFromOvernight(boolean payFromOvernight) {
        this.payFromOvernight = payFromOvernight;
    }

    public void setInstallmentKey(String installmentKey) {
        this.installmentKey = installmentKey;
    }

    public void setDiscardAgencyCommision(boolean discardAgencyCommision) {
        this.discardAgencyCommision = discardAgencyCommision;
    }

    public void setAgencyExtra(float agencyExtra) {
        this.agencyExtra = agencyExtra;
    }

    public void setCip(boolean cip) {
        this.cip = cip;
    }

    public void setSendSms(boolean sendSms) {
        this.sendSms = sendSms;
    }

    public void setUse3d(boolean use3d) {
        this.use3d = use3d;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setContactInfo(ContactInfo contactInfo) {
        this.contactInfo = contactInfo;
    }

    public void setUseRealPostbackUrl(boolean useRealPostbackUrl) {
        this.useRealPostbackUrl = useRealPostbackUrl;
    }

    public List<MakeTicketPassengerModel> getPassengers() {
        return passengers;
    }

    public void setPassengers(List<MakeTicketPassengerModel> passengers) {
        this.passengers = passengers;
    }

    public void setPriceDetailId(int priceDetailId) {
        this.priceDetailId = priceDetailId;
    }

    public void setBrandedFareIds(List<SegmentBrandedFareId> brandedFareIds) {
        this.brandedFareIds = brandedFareIds;
    }

    public void setBrandedFareId(double brandedFareId) {
        this.brandedFareId = brandedFareId;
    }
}
