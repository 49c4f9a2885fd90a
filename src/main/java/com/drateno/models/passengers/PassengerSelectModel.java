/*
 * Holds one passenger-category row for a selection screen: a title and age note, the PassengerType
 * it counts, the chosen count and an upper bound, all set and read through plain accessors with no
 * checks.
 */
package com.drateno.models.passengers;

import com.drateno.models.enums.PassengerType;

public class PassengerSelectModel {
    /**
     * Starts at 0; the setter accepts any int, including values above maxCount or below zero.
     */
    private int selectedCount;
    private String title;
    private String ageInfo;
    private PassengerType passengerType;
    private int maxCount;

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAgeInfo() {
        return ageInfo;
    }

    public void setAgeInfo(String ageInfo) {
        this.ageInfo = ageInfo;
    }

    public PassengerType getPassengerType() {
        return passengerType;
    }

    public void setPassengerType(PassengerType passengerType) {
        this.passengerType = passengerType;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }
}
