/*
 * Read-only price detail for a hotel stay: the priced rooms with their remarks, stay dates, total
 * amount and currency, cancellation terms, facilities and reservation notes, plus a responseId. It
 * gathers types from this package and ReservationInfoModel from hoteldetail, and
 * HotelPriceDetailResponseModel holds one of these next to the payment options.
 */
package com.drateno.service.models.hotelpricedetail;

import com.drateno.service.models.hoteldetail.ReservationInfoModel;

import java.util.Date;
import java.util.List;

public class HotelPriceDetailModel {
    private List<HotelSearchResultRoomModel> rooms;
    private String responseId;
    private List<HotelRoomRemarksModel> hotelRoomRemarks;
    /**
     * The Date getters here return the stored objects, not copies, so mutating a returned Date
     * changes this model.
     */
    private Date iatiCancellationDate;
    /**
     * Kept separately from cancellationPolicy; nothing in the class derives one from the other.
     */
    private boolean nonrefundable;
    private String currency;
    private double agencyCommission;
    private String hotelName;
    private String districtName;
    private String cityName;
    private Date checkin;
    private Date checkout;
    /**
     * Total as a double in the currency field above; the class does not recompute it from the room
     * prices.
     */
    private double totalAmount;
    private List<HotelFacilitiesModel> facilities;
    private List<CancellationPolicyModel> cancellationPolicy;
    private List<ReservationInfoModel> reservationInfo;
    private String boardName;

    public List<HotelSearchResultRoomModel> getRooms() {
        return rooms;
    }

    public String getResponseId() {
        return responseId;
    }

    public List<HotelRoomRemarksModel> getHotelRoomRemarks() {
        return hotelRoomRemarks;
    }

    public Date getIatiCancellationDate() {
        return iatiCancellationDate;
    }

    public boolean isNonrefundable() {
        return nonrefundable;
    }

    public String getCurrency() {
        return currency;
    }

    public double getAgencyCommission() {
        return agencyCommission;
    }

    public String getHotelName() {
        return hotelName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getCityName() {
        return cityName;
    }

    public Date getCheckin() {
        return checkin;
    }

    public Date getCheckout() {
        return checkout;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public List<HotelFacilitiesModel> getFacilities() {
        return facilities;
    }

    public List<CancellationPolicyModel> getCancellationPolicy() {
        return cancellationPolicy;
    }

    public List<ReservationInfoModel> getReservationInfo() {
        return reservationInfo;
    }

    public String getBoardName() {
        return boardName;
    }
}
