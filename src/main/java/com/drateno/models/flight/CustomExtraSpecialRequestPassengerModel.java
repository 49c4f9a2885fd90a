/*
 * One passenger on one flight leg for a special request: name, request status, route airports and
 * dates, flight number, class, a note, two flags and two numeric ids. All fields are plain and
 * mutable, with no checks.
 */
package com.drateno.models.flight;

public class CustomExtraSpecialRequestPassengerModel {
    private String name;
    private String requestStatus;
    private String departureAirport;
    /**
     * Departure and arrival dates are strings; they are not parsed or compared here.
     */
    private String departureDate;
    private String arrivalAirport;
    private String arrivalDate;
    private String flightNo;
    private String classCode;
    /**
     * Both flags start false and change only through their setters; neither affects the other.
     */
    private boolean previousRequest;
    private boolean checked;
    /**
     * Null until set; an empty note and a missing note are not told apart.
     */
    private String note;
    /**
     * Both ids start at 0, and the class cannot tell an unset id from a real 0.
     */
    private int peopleId;
    private int legId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(String requestStatus) {
        this.requestStatus = requestStatus;
    }

    public String getDepartureAirport() {
        return departureAirport;
    }

    public void setDepartureAirport(String departureAirport) {
        this.departureAirport = departureAirport;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public String getArrivalAirport() {
        return arrivalAirport;
    }

    public void setArrivalAirport(String arrivalAirport) {
        this.arrivalAirport = arrivalAirport;
    }

    public String getArrivalDate() {
        return arrivalDate;
    }

    public void setArrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public String getFlightNo() {
        return flightNo;
    }

    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
    }

    public String getClassCode() {
        return classCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public boolean isPreviousRequest() {
        return previousRequest;
    }

    public void setPreviousRequest(boolean previousRequest) {
        this.previousRequest = previousRequest;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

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
}
