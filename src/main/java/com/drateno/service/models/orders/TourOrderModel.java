/*
 * Read-only detail of one tour order: contact person with gsm and email, price with currency, a
 * free-text note, the tour date, head counts by category and an int status.
 */
package com.drateno.service.models.orders;

import java.util.Date;

public class TourOrderModel {
    private int tourOrderId;
    private String tourName;
    private String contactName;
    private String contactSurname;
    private String gsm;
    private String email;
    private double price;
    private String currency;
    private String note;
    /**
     * A mutable java.util.Date, and the getter returns this same instance, so a caller who changes
     * it changes this model too.
     */
    private Date tourDate;
    /**
     * Adults, children and infants are separate primitive ints. Each reads 0 when absent, and no
     * total is stored.
     */
    private int adultCount;
    private int childCount;
    private int infantCount;
    private int status;

    public int getTourOrderId() {
        return tourOrderId;
    }

    public String getTourName() {
        return tourName;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactSurname() {
        return contactSurname;
    }

    public String getGsm() {
        return gsm;
    }

    public String getEmail() {
        return email;
    }

    public double getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getNote() {
        return note;
    }

    public Date getTourDate() {
        return tourDate;
    }

    public int getAdultCount() {
        return adultCount;
    }

    public int getChildCount() {
        return childCount;
    }

    public int getInfantCount() {
        return infantCount;
    }

    public int getStatus() {
        return status;
    }
}
