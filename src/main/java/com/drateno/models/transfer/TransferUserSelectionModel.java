/*
 * Collects what a user picks while booking a transfer in one mutable object: price and commission,
 * route endpoints, dates, arrival and departure details, passenger counts, transfer and vehicle
 * ids, search id and a payment identifier. The setters store the TransferDestinationModel,
 * TransferDetailInfoModel and PassengerSelectModel list references as given, without copying, so
 * later changes made through those objects show up here too. Getters return exactly what was last
 * set or the field default.
 */
package com.drateno.models.transfer;

import com.drateno.models.passengers.PassengerSelectModel;

import java.util.List;

public class TransferUserSelectionModel {
    /**
     * Amounts are doubles, so sums can carry binary rounding error, e.g. 0.1 + 0.2 gives
     * 0.30000000000000004; round before display or comparison.
     */
    private double agencyCommision;
    private double totalPrice;
    private String currency;
    /**
     * Dates are kept as strings with no format check, and nothing here makes toDate come after
     * fromDate.
     */
    private String fromDate;
    /**
     * To change one endpoint without affecting another holder of the same object, pass a copy made
     * with TransferDestinationModel.clone.
     */
    private TransferDestinationModel fromDestination;
    private TransferDestinationModel toDestination;
    private String toDate;
    private TransferDetailInfoModel arrivalInfo;
    private TransferDetailInfoModel departureInfo;
    private String searchId;
    /**
     * Starts at 1 while childCount and infantCount start at 0, so a fresh selection counts one
     * adult; all three setters accept any int.
     */
    private int adultCount = 1;
    private int childCount;
    private int infantCount;
    private int transferId;
    private int vehicleCategory;
    /**
     * Null until set; the getter returns the stored list itself, so adding to it changes this
     * selection.
     */
    private List<PassengerSelectModel> selectedPassengersList;
    private String paymentGuid;

    public double getAgencyCommision() {
        return agencyCommision;
    }

    public void setAgencyCommision(double agencyCommision) {
        this.agencyCommision = agencyCommision;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public TransferDestinationModel getFromDestination() {
        return fromDestination;
    }

    public void setFromDestination(TransferDestinationModel fromDestination) {
        this.fromDestination = fromDestination;
    }

    public TransferDestinationModel getToDestination() {
        return toDestination;
    }

    public void setToDestination(TransferDestinationModel toDestination) {
        this.toDestination = toDestination;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public TransferDetailInfoModel getArrivalInfo() {
        return arrivalInfo;
    }

    public void setArrivalInfo(TransferDetailInfoModel arrivalInfo) {
        this.arrivalInfo = arrivalInfo;
    }

    public TransferDetailInfoModel getDepartureInfo() {
        return departureInfo;
    }

    public void setDepartureInfo(TransferDetailInfoModel departureInfo) {
        this.departureInfo = departureInfo;
    }

    public String getSearchId() {
        return searchId;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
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

    public int getTransferId() {
        return transferId;
    }

    public void setTransferId(int transferId) {
        this.transferId = transferId;
    }

    public int getVehicleCategory() {
        return vehicleCategory;
    }

    public void setVehicleCategory(int vehicleCategory) {
        this.vehicleCategory = vehicleCategory;
    }

    public List<PassengerSelectModel> getSelectedPassengersList() {
        return selectedPassengersList;
    }

    public void setSelectedPassengersList(List<PassengerSelectModel> selectedPassengersList) {
        this.selectedPassengersList = selectedPassengersList;
    }

    public String getPaymentGuid() {
        return paymentGuid;
    }

    public void setPaymentGuid(String paymentGuid) {
        this.paymentGuid = paymentGuid;
    }
}
