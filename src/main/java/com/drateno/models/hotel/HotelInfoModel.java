/*
 * Holds the details of a selected hotel booking: hotel and room descriptions, guest and room
 * counts, dates, board choice, price, payment references and search ids. Every member is a plain
 * field with accessors, and nothing is computed or cross-checked. Values that describe the same
 * thing, such as the guest counts and the guest summary text, stay consistent only if whoever sets
 * them keeps them so.
 */
package com.drateno.models.hotel;

import com.drateno.service.models.hotelpricedetail.HotelPaymentModel;

public class HotelInfoModel {
    /**
     * Star rating as a whole number, 0 until set.
     */
    private int stars;
    private String hotelAddress;
    private String hotelDistrictCityName;
    private String bookingRoomName;
    /**
     * Free text kept apart from totalAdultCount and totalChildCount; neither is built from the
     * other.
     */
    private String totalGuestInfo;
    private int roomCount;
    /**
     * The payment guid and the payment model are separate fields, so setting one leaves the other
     * untouched.
     */
    private String paymentGuid;
    /**
     * The setter keeps the reference it is given, so later changes to that model show through
     * here.
     */
    private HotelPaymentModel hotelPaymentModel;
    private boolean recomendedHotel;
    /**
     * The numeric channel and the string provider code are independent fields.
     */
    private int channelId;
    private String providerCode;
    /**
     * Distinct from selectedHotelName below; the class never copies one into the other.
     */
    private String bookingHotelName;
    private String bookingBoardName;
    /**
     * Counts default to 0 and are never checked against roomCount.
     */
    private int totalAdultCount;
    private int totalChildCount;
    /**
     * Defaults to 0, so an unset value reads the same as an explicit first choice.
     */
    private int boardIndex;
    /**
     * Stored as a double with no currency of its own.
     */
    private double hotelBookingTotalPrice;
    /**
     * Dates are plain strings; no format, parsing or check that checkout follows checkin is
     * applied.
     */
    private String checkinDate;
    private String checkoutDate;
    /**
     * Kept as a string alongside searchId; both are stored exactly as given.
     */
    private String autocompleteId;
    private String selectedHotelName;
    private String searchId;

    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public String getHotelAddress() {
        return hotelAddress;
    }

    public void setHotelAddress(String hotelAddress) {
        this.hotelAddress = hotelAddress;
    }

    public String getHotelDistrictCityName() {
        return hotelDistrictCityName;
    }

    public void setHotelDistrictCityName(String hotelDistrictCityName) {
        this.hotelDistrictCityName = hotelDistrictCityName;
    }

    public String getBookingRoomName() {
        return bookingRoomName;
    }

    public void setBookingRoomName(String bookingRoomName) {
        this.bookingRoomName = bookingRoomName;
    }

    public String getTotalGuestInfo() {
        return totalGuestInfo;
    }

    public void setTotalGuestInfo(String totalGuestInfo) {
        this.totalGuestInfo = totalGuestInfo;
    }

    public int getRoomCount() {
        return roomCount;
    }

    public void setRoomCount(int roomCount) {
        this.roomCount = roomCount;
    }

    public String getPaymentGuid() {
        return paymentGuid;
    }

    public void setPaymentGuid(String paymentGuid) {
        this.paymentGuid = paymentGuid;
    }

    public HotelPaymentModel getHotelPaymentModel() {
        return hotelPaymentModel;
    }

    public void setHotelPaymentModel(HotelPaymentModel hotelPaymentModel) {
        this.hotelPaymentModel = hotelPaymentModel;
    }

    public boolean isRecomendedHotel() {
        return recomendedHotel;
    }

    public void setRecomendedHotel(boolean recomendedHotel) {
        this.recomendedHotel = recomendedHotel;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getProviderCode() {
        return providerCode;
    }

    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    public String getBookingHotelName() {
        return bookingHotelName;
    }

    public void setBookingHotelName(String bookingHotelName) {
        this.bookingHotelName = bookingHotelName;
    }

    public void setBookingBoardName(String bookingBoardName) {
        this.bookingBoardName = bookingBoardName;
    }

    public int getTotalAdultCount() {
        return totalAdultCount;
    }

    public void setTotalAdultCount(int totalAdultCount) {
        this.totalAdultCount = totalAdultCount;
    }

    public int getTotalChildCount() {
        return totalChildCount;
    }

    public void setTotalChildCount(int totalChildCount) {
        this.totalChildCount = totalChildCount;
    }

    public int getBoardIndex() {
        return boardIndex;
    }

    public void setBoardIndex(int boardIndex) {
        this.boardIndex = boardIndex;
    }

    public void setHotelBookingTotalPrice(double hotelBookingTotalPrice) {
        this.hotelBookingTotalPrice = hotelBookingTotalPrice;
    }

    public String getCheckinDate() {
        return checkinDate;
    }

    public void setCheckinDate(String checkinDate) {
        this.checkinDate = checkinDate;
    }

    public String getCheckoutDate() {
        return checkoutDate;
    }

    public void setCheckoutDate(String checkoutDate) {
        this.checkoutDate = checkoutDate;
    }

    public String getAutocompleteId() {
        return autocompleteId;
    }

    public void setAutocompleteId(String autocompleteId) {
        this.autocompleteId = autocompleteId;
    }

    public String getSelectedHotelName() {
        return selectedHotelName;
    }

    public void setSelectedHotelName(String selectedHotelName) {
        this.selectedHotelName = selectedHotelName;
    }

    public String getSearchId() {
        return searchId;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }
}
