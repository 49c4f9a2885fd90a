/*
 * Criteria of a transfer search, filled through setters and sent together with whatever
 * SingleRequestModel adds.
 */
package com.drateno.service.models.transfersearch;

import com.drateno.service.models.base.SingleRequestModel;

public class TransferSearchRequest extends SingleRequestModel {
    private int chkPersonal;
    private int toPointId;
    private int adult;
    private int child;
    private int infant;
    private String toLocation;
    /**
     * Dates are plain Strings, and no format is enforced here.
     */
    private String fromDate;
    private String returnDate;
    /**
     * fromPointId is the only boxed field, so it can stay null when unset. toPointId and the
     * person counts default to 0 instead.
     */
    private Integer fromPointId;
    private String fromLocation;

    public void setChkPersonal(int chkPersonal) {
        this.chkPersonal = chkPersonal;
    }

    public void setToPointId(int toPointId) {
        this.toPointId = toPointId;
    }

    public void setAdult(int adult) {
        this.adult = adult;
    }

    public void setChild(int child) {
        this.child = child;
    }

    public void setInfant(int infant) {
        this.infant = infant;
    }

    public void setToLocation(String toLocation) {
        this.toLocation = toLocation;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setReturnDate(String returnDate) {
        this.returnDate = returnDate;
    }

    public void setFromPointId(Integer fromPointId) {
        this.fromPointId = fromPointId;
    }

    public void setFromLocation(String fromLocation) {
        this.fromLocation = fromLocation;
    }
}
