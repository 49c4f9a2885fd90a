/*
 * Read-only full record of one transfer order. It covers the contact person, route endpoints,
 * transfer, return and creation dates, pax counts by category, status, provider, the agency with
 * its contact details, and the money fields under one currency.
 */
package com.drateno.service.models.orders;

import java.util.Date;

public class TransferOrderModel {
    private int transferOrderId;
    private String contactName;
    private String contactSurname;
    private String deprturePoint;
    private String arrivalPoint;
    private Date transferDate;
    /**
     * Kept apart from transferDate, and null when unfilled, like every Date field here.
     */
    private Date returnDate;
    private Date creationDate;
    /**
     * adultPax, childPax and infantPax are independent ints that read 0 when absent. Nothing in
     * the class keeps their sum.
     */
    private int adultPax;
    private int childPax;
    private int infantPax;
    private int status;
    /**
     * Free-text note, separate from the agency contact fields below.
     */
    private String agencyNote;
    private String provider;
    /**
     * The unprefixed gsm and email sit beside the contact name, apart from the agency-prefixed
     * gsm, email and phone.
     */
    private String gsm;
    private String email;
    private String agency;
    private String agencyEmail;
    private String agencyGsm;
    private String agencyPhone;
    /**
     * price and agencyExtra are separate doubles under the one currency field. The class never
     * adds them, so a combined amount, for example 100.0 plus 15.0 giving 115.0, has to be worked
     * out by the reader.
     */
    private double price;
    private double agencyExtra;
    private String currency;

    public int getTransferOrderId() {
        return transferOrderId;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactSurname() {
        return contactSurname;
    }

    public String getDeprturePoint() {
        return deprturePoint;
    }

    public String getArrivalPoint() {
        return arrivalPoint;
    }

    public Date getTransferDate() {
        return transferDate;
    }

    public Date getReturnDate() {
        return returnDate;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public int getAdultPax() {
        return adultPax;
    }

    public int getChildPax() {
        return childPax;
    }

    public int getInfantPax() {
        return infantPax;
    }

    public int getStatus() {
        return status;
    }

    public String getAgencyNote() {
        return agencyNote;
    }

    public String getProvider() {
        return provider;
    }

    public String getGsm() {
        return gsm;
    }

    public String getEmail() {
        return email;
    }

    public String getAgency() {
        return agency;
    }

    public String getAgencyEmail() {
        return agencyEmail;
    }

    public String getAgencyGsm() {
        return agencyGsm;
    }

    public String getAgencyPhone() {
        return agencyPhone;
    }

    public double getPrice() {
        return price;
    }

    public double getAgencyExtra() {
        return agencyExtra;
    }

    public String getCurrency() {
        return currency;
    }
}
