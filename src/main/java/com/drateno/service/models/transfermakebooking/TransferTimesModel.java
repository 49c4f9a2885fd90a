/*
 * Flight numbers with departure and arrival times for a transfer booking, filled through setters
 * only.
 */
package com.drateno.service.models.transfermakebooking;

public class TransferTimesModel {
    private String depFlightNo;
    /**
     * Hours and minutes are separate ints with no range check. One left unset stays 0, which looks
     * the same as midnight or minute zero.
     */
    private int dephour;
    private int depmin;
    private int arrhour;
    private int arrmin;
    private String arrFlightNo;

    public void setDepFlightNo(String depFlightNo) {
        this.depFlightNo = depFlightNo;
    }

    public void setDephour(int dephour) {
        this.dephour = dephour;
    }

    public void setDepmin(int depmin) {
        this.depmin = depmin;
    }

    public void setArrhour(int arrhour) {
        this.arrhour = arrhour;
    }

    public void setArrmin(int arrmin) {
        this.arrmin = arrmin;
    }

    public void setArrFlightNo(String arrFlightNo) {
        this.arrFlightNo = arrFlightNo;
    }
}
