/*
 * Read-only report row for one passenger sold through an agency. It holds the provider, fare, tax,
 * commission and service fee in one currency, the passenger's name, e-ticket and PNR, order id and
 * status, route, the agency user, departure and arrival times, and the agency name. Implementing
 * Item lets it be stored in lists typed by that interface.
 */
package com.drateno.service.models.reports;

import java.util.Date;

import com.drateno.models.sectionitem.Item;

public class AgencyOrderPeopleModel implements Item {
    private String providerName;
    /**
     * fare, tax, agencyCommission and serviceFee are separate doubles and no total is stored. A
     * row with 100.0 fare and 18.0 tax needs its reader to work out the 118.0.
     */
    private double fare;
    private double tax;
    private double agencyCommission;
    private double serviceFee;
    private String currency;
    private String name;
    private String surname;
    private Date creationDate;
    private String eticket;
    private String pnr;
    private int orderId;
    private int status;
    private String route;
    private String agencyUserName;
    private String agencyUserSurname;
    /**
     * depTime and arrTime are mutable Dates returned by reference, so editing a returned value
     * edits this row.
     */
    private Date depTime;
    private Date arrTime;
    private String agencyName;

    public String getProviderName() {
        return providerName;
    }

    public double getFare() {
        return fare;
    }

    public double getTax() {
        return tax;
    }

    public double getAgencyCommission() {
        return agencyCommission;
    }

    public double getServiceFee() {
        return serviceFee;
    }

    public String getCurrency() {
        return currency;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public String getEticket() {
        return eticket;
    }

    public String getPnr() {
        return pnr;
    }

    public int getOrderId() {
        return orderId;
    }

    public int getStatus() {
        return status;
    }

    public String getRoute() {
        return route;
    }

    public String getAgencyUserName() {
        return agencyUserName;
    }

    public String getAgencyUserSurname() {
        return agencyUserSurname;
    }

    public Date getDepTime() {
        return depTime;
    }

    public Date getArrTime() {
        return arrTime;
    }

    public String getAgencyName() {
        return agencyName;
    }

    /**
     * Constant false, so every instance reports itself as an ordinary entry and never as a
     * section.
     */
    @Override
    public boolean isSection() {
        return false;
    }
}
