/*
 * Write-only transfer booking request. It bundles a searchDetailId, the times and people lists,
 * adult, child and infant counts, an agency note, commission and currency, and the payment
 * settings: a CreditCardInfo, the payFromCC and payFromOvernight flags, an installmentId and
 * use3d.
 */
package com.drateno.service.models.transfermakebooking;

import com.drateno.service.models.base.SingleRequestModel;
import com.drateno.service.models.flightmaketicket.CreditCardInfo;

import java.util.List;

public class TransferMakeBookingRequest extends SingleRequestModel {
    private String agencyNote;
    /**
     * TransferTimesModel and TransferPeopleModel are not imported, so they resolve inside this
     * package. The latter is a different class from the same-named read model in the orders
     * package.
     */
    private List<TransferTimesModel> times;
    private List<TransferPeopleModel> people;
    /**
     * Every boolean option defaults to false, so 3D, SMS and the real postback URL stay off unless
     * set.
     */
    private boolean use3d;
    private boolean sendSms;
    private boolean useRealPostbackUrl;
    private CreditCardInfo creditCard;
    /**
     * payFromCC and payFromOvernight are independent, so nothing here stops both from being true
     * or both false.
     */
    private boolean payFromCC;
    private boolean payFromOvernight;
    private int installmentId;
    private String searchDetailId;
    /**
     * The counts are set apart from the people list, so nothing keeps them equal to its size. With
     * 2 adults and 1 child, the list holds 3 entries only if the caller builds it that way.
     */
    private int adult;
    private int child;
    private int infant;
    /**
     * A plain double with no range check. An unset commission is 0.0.
     */
    private double agencyCommision;
    private String currency;

    public void setAgencyNote(String agencyNote) {
        this.agencyNote = agencyNote;
    }

    public void setTimes(List<TransferTimesModel> times) {
        this.times = times;
    }

    public void setPeople(List<TransferPeopleModel> people) {
        this.people = people;
    }

    public void setUse3d(boolean use3d) {
        this.use3d = use3d;
    }

    public void setSendSms(boolean sendSms) {
        this.sendSms = sendSms;
    }

    public void setUseRealPostbackUrl(boolean useRealPostbackUrl) {
        this.useRealPostbackUrl = useRealPostbackUrl;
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

    public void setSearchDetailId(String searchDetailId) {
        this.searchDetailId = searchDetailId;
    }

    public void setAdult(int adult) {
        this.adult = adult;
    }

    public void setChild(int child) {
        this.child = child;
    }

    public void setInfant(int infant) {
        this.infant = infant;
    }

    public void setAgencyCommision(double agencyCommision) {
        this.agencyCommision = agencyCommision;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
