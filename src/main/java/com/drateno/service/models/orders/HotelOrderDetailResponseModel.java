/*
 * Read-only full detail of one hotel order: PNR, creation date, total and agency extra with
 * currency, the payment option, contact details, guests, rooms, refund and cancellation data, a
 * group of ask-sell fields and the board type. Response makes it the payload type of
 * BaseResponseModel.
 */
package com.drateno.service.models.orders;

import com.drateno.service.models.base.BaseResponseModel;
import com.drateno.service.models.flightmaketicket.ContactInfo;
import com.drateno.service.models.hotelpricedetail.CancellationPolicyModel;
import com.drateno.service.models.hotelpricedetail.HotelPaymentModel;

import java.util.Date;
import java.util.List;

public class HotelOrderDetailResponseModel {
    private int orderId;
    private String pnr;
    /**
     * Date getters return the stored objects, not copies, so changing a returned Date changes this
     * model.
     */
    private Date creationDate;
    private double totalAmount;
    private double agencyExtra;
    private String currency;
    /**
     * A HotelPaymentModel, the same type the booking request and price detail use, holding an
     * option type and an amount.
     */
    private HotelPaymentModel paymentModel;
    private ContactInfo contactInfo;
    private boolean voidable;
    private List<HotelPeopleModel> people;
    private List<HotelOrderRoomModel> rooms;
    /**
     * nonRefundable, cancellationDate and cancellationPolicies are stored separately; the class
     * does not check them against each other.
     */
    private boolean nonRefundable;
    private Date cancellationDate;
    private List<CancellationPolicyModel> cancellationPolicies;
    /**
     * askSell is a flag with its own status code, date and note; all four are independent, and
     * unset ones read false, 0 or null.
     */
    private boolean askSell;
    private int askSellStatus;
    private Date askSellDate;
    private String askSellNote;
    private String boardType;

    public int getOrderId() {
        return orderId;
    }

    public String getPnr() {
        return pnr;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public double getAgencyExtra() {
        return agencyExtra;
    }

    public String getCurrency() {
        return currency;
    }

    public HotelPaymentModel getPaymentModel() {
        return paymentModel;
    }

    public ContactInfo getContactInfo() {
        return contactInfo;
    }

    public boolean isVoidable() {
        return voidable;
    }

    public List<HotelPeopleModel> getPeople() {
        return people;
    }

    public List<HotelOrderRoomModel> getRooms() {
        return rooms;
    }

    public boolean isNonRefundable() {
        return nonRefundable;
    }

    public Date getCancellationDate() {
        return cancellationDate;
    }

    public List<CancellationPolicyModel> getCancellationPolicies() {
        return cancellationPolicies;
    }

    public boolean isAskSell() {
        return askSell;
    }

    public int getAskSellStatus() {
        return askSellStatus;
    }

    public Date getAskSellDate() {
        return askSellDate;
    }

    public String getAskSellNote() {
        return askSellNote;
    }

    public String getBoardType() {
        return boardType;
    }

    public static class Response extends BaseResponseModel<HotelOrderDetailResponseModel> {
    }
}
