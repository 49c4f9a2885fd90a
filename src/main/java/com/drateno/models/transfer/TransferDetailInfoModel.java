/*
 * Holds the arrival and departure details of a transfer: hour and minute as separate ints, flight
 * numbers, and string time-window bounds.
 */
package com.drateno.models.transfer;

public class TransferDetailInfoModel {
    /**
     * Hour and minute are stored apart, so 09:05 is dephour 9 and depmin 5; unset values read as
     * 0, which looks the same as midnight.
     */
    private int dephour;
    private int depmin;
    /**
     * The four time-window strings have setters but no getters, so nothing in this class reads
     * them back.
     */
    private String depFromTime;
    private int arrhour;
    private int arrmin;
    private String depToTime;
    private String arrFromTime;
    private String arrToTime;
    private String depFlightNo;
    private String arrFlightNo;

    public int getDephour() {
        return dephour;
    }

    public void setDephour(int dephour) {
        this.dephour = dephour;
    }

    public int getDepmin() {
        return depmin;
    }

    public void setDepmin(int depmin) {
        this.depmin = depmin;
    }

    public void setDepFromTime(String depFromTime) {
        this.depFromTime = depFromTime;
    }

    public int getArrhour() {
        return arrhour;
    }

    public void setArrhour(int arrhour) {
        this.arrhour = arrhour;
    }

    public int getArrmin() {
        return arrmin;
    }

    public void setArrmin(int arrmin) {
        this.arrmin = arrmin;
    }

    public void setDepToTime(String depToTime) {
        this.depToTime = depToTime;
    }

    public void setArrFromTime(String arrFromTime) {
        this.arrFromTime = arrFromTime;
    }

    public void setArrToTime(String arrToTime) {
        this.arrToTime = arrToTime;
    }

    public String getDepFlightNo() {
        return depFlightNo;
    }

    public void setDepFlightNo(String depFlightNo) {
        this.depFlightNo = depFlightNo;
    }

    public String getArrFlightNo() {
        return arrFlightNo;
    }

    public void setArrFlightNo(String arrFlightNo) {
        this.arrFlightNo = arrFlightNo;
    }
}
