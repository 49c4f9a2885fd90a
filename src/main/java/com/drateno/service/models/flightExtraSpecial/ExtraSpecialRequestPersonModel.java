/*
 * Links one person and one leg to an extra special request, with a request status and a note.
 */
package com.drateno.service.models.flightExtraSpecial;

public class ExtraSpecialRequestPersonModel {
    private int peopleId;
    private int legId;
    /**
     * requestStatus has only a getter, and note has only a setter.
     */
    private String requestStatus;
    private String note;

    public int getPeopleId() {
        return peopleId;
    }

    public void setPeopleId(int peopleId) {
        this.peopleId = peopleId;
    }

    public int getLegId() {
        return legId;
    }

    public void setLegId(int legId) {
        this.legId = legId;
    }

    public String getRequestStatus() {
        return requestStatus;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
