/*
 * Read-only summary row for one tour sale: order id, int status, contact name, tour name, price
 * with currency code, and the tour and creation dates.
 */
package com.drateno.service.models.orders;

public class SalesTourModel {
    private int tourOrderId;
    private int status;
    private String contactName;
    private String tourName;
    private double price;
    private String currencyCode;
    /**
     * Both dates here are plain strings, while TourOrderModel keeps tourDate as a java.util.Date.
     */
    private String tourDate;
    private String creationDate;

    public int getTourOrderId() {
        return tourOrderId;
    }

    public int getStatus() {
        return status;
    }

    public String getContactName() {
        return contactName;
    }

    public String getTourName() {
        return tourName;
    }

    public double getPrice() {
        return price;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getTourDate() {
        return tourDate;
    }

    public String getCreationDate() {
        return creationDate;
    }
}
