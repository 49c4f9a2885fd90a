/*
 * Holds the state of an order list filter: a date type and date range, status, airline and user
 * choices, a free-text query with its search type, a transfer search type and a status array. Each
 * choice is stored twice, as an ...SPIndex value and as an ...ID value. Nothing here keeps each
 * pair in step, so code that changes one must change the other. All members are plain fields;
 * unset ints read 0 and unset references read null.
 */
package com.drateno.models.orders;

public class OrderFilterModel {
    private int dateType;
    private int selectedStatusSPIndex;
    private int selectedAirlineSPIndex;
    private int selectedUserSPIndex;
    /**
     * Dates are kept as strings, with no format check and no check that start comes before end.
     */
    private String startDate;
    private String endDate;
    private int selectedStatusID;
    private int selectedUserID;
    private int selectedAirlineID;
    /**
     * searchType is a string while transferSearchType is an int, and the two are set
     * independently.
     */
    private String searchType;
    private String query;
    private int transferSearchType;
    /**
     * The getter and setter pass the array reference itself, so writing into a returned array
     * changes this filter.
     */
    private int[] statusArray;
    /**
     * An index separate from the three ...SPIndex fields above, set and read on its own.
     */
    private int spinnerIndex;

    public int getDateType() {
        return dateType;
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
    }

    public int getSelectedStatusSPIndex() {
        return selectedStatusSPIndex;
    }

    public void setSelectedStatusSPIndex(int selectedStatusSPIndex) {
        this.selectedStatusSPIndex = selectedStatusSPIndex;
    }

    public int getSelectedAirlineSPIndex() {
        return selectedAirlineSPIndex;
    }

    public void setSelectedAirlineSPIndex(int selectedAirlineSPIndex) {
        this.selectedAirlineSPIndex = selectedAirlineSPIndex;
    }

    public int getSelectedUserSPIndex() {
        return selectedUserSPIndex;
    }

    public void setSelectedUserSPIndex(int selectedUserSPIndex) {
        this.selectedUserSPIndex = selectedUserSPIndex;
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

    public int getSelectedStatusID() {
        return selectedStatusID;
    }

    public void setSelectedStatusID(int selectedStatusID) {
        this.selectedStatusID = selectedStatusID;
    }

    public int getSelectedUserID() {
        return selectedUserID;
    }

    public void setSelectedUserID(int selectedUserID) {
        this.selectedUserID = selectedUserID;
    }

    public int getSelectedAirlineID() {
        return selectedAirlineID;
    }

    public void setSelectedAirlineID(int selectedAirlineID) {
        this.selectedAirlineID = selectedAirlineID;
    }

    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public int getTransferSearchType() {
        return transferSearchType;
    }

    public void setTransferSearchType(int transferSearchType) {
        this.transferSearchType = transferSearchType;
    }

    public int[] getStatusArray() {
        return statusArray;
    }

    public void setStatusArray(int[] statusArray) {
        this.statusArray = statusArray;
    }

    public int getSpinnerIndex() {
        return spinnerIndex;
    }

    public void setSpinnerIndex(int spinnerIndex) {
        this.spinnerIndex = spinnerIndex;
    }
}
