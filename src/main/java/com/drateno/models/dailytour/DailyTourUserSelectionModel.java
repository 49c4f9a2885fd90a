/*
 * Plain getters and setters for one daily-tour booking: the meeting point, dates, passenger
 * counts, tour names, ids, the passenger list, price and currency. No setter validates its input,
 * and no field is derived from another.
 */
package com.drateno.models.dailytour;

import com.drateno.models.passengers.PassengerSelectModel;

import java.util.List;

public class DailyTourUserSelectionModel {
    private String meetingPoint;
    /**
     * Dates are kept as text; no format is enforced here.
     */
    private String tourDate;
    /**
     * One adult by default, zero children and zero infants. Setters accept any int, including
     * negatives.
     */
    private int adultCount = 1;
    private int childCount;
    private int infantCount;
    /**
     * This and selectedTourName are set independently; nothing here keeps them in step.
     */
    private String autoCompleteTourName;
    private String startDate;
    private String endDate;
    private String tourId;
    /**
     * The caller's list is stored and returned as the same reference, so the caller's changes show
     * here. It is null until set.
     */
    private List<PassengerSelectModel> selectedPassengersList;
    private String searchId;
    private String paymentGuid;
    /**
     * 0.0 until set. It is paired with tourCurrency only by convention of the callers.
     */
    private double totalPrice;
    private String tourCurrency;
    private String selectedTourName;

    public String getMeetingPoint() {
        return meetingPoint;
    }

    public void setMeetingPoint(String meetingPoint) {
        this.meetingPoint = meetingPoint;
    }

    public String getTourDate() {
        return tourDate;
    }

    public void setTourDate(String tourDate) {
        this.tourDate = tourDate;
    }

    public int getAdultCount() {
        return adultCount;
    }

    public void setAdultCount(int adultCount) {
        this.adultCount = adultCount;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public int getInfantCount() {
        return infantCount;
    }

    public void setInfantCount(int infantCount) {
        this.infantCount = infantCount;
    }

    public String getAutoCompleteTourName() {
        return autoCompleteTourName;
    }

    public void setAutoCompleteTourName(String autoCompleteTourName) {
        this.autoCompleteTourName = autoCompleteTourName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getTourId() {
        return tourId;
    }

    public void setTourId(String tourId) {
        this.tourId = tourId;
    }

    public List<PassengerSelectModel> getSelectedPassengersList() {
        return selectedPassengersList;
    }

    public void setSelectedPassengersList(List<PassengerSelectModel> selectedPassengersList) {
        this.selectedPassengersList = selectedPassengersList;
    }

    public String getSearchId() {
        return searchId;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public String getPaymentGuid() {
        return paymentGuid;
    }

    public void setPaymentGuid(String paymentGuid) {
        this.paymentGuid = paymentGuid;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getTourCurrency() {
        return tourCurrency;
    }

    public void setTourCurrency(String tourCurrency) {
        this.tourCurrency = tourCurrency;
    }

    public String getSelectedTourName() {
        return selectedTourName;
    }

    public void setSelectedTourName(String selectedTourName) {
        this.selectedTourName = selectedTourName;
    }
}
