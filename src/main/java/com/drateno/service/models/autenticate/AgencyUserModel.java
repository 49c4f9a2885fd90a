/*
 * The user part of an authentication result, with getters only: location, default server URL,
 * roles, names and contact details, currency, payment permissions, two markups, and the nested
 * application ids held in UserApplicationModel.
 */
package com.drateno.service.models.autenticate;

public class AgencyUserModel {
    private String defaultSrvUrl;
    /**
     * Coordinates are doubles here, while CustomAgentUserModel keeps agency coordinates as
     * strings, so copying them needs a conversion such as String.valueOf.
     */
    private double lat;
    private double lon;
    /**
     * Null unless filled; check it for null before reading agency, office, application or user ids
     * through it.
     */
    private UserApplicationModel applicationUser;
    private boolean roleAdmin;
    private boolean roleSale;
    private boolean roleFinance;
    private String agencyName;
    private String name;
    private String surname;
    private String countryCode;
    private String agencyCurrency;
    private boolean paymentByAccount;
    private boolean paymentByCC;
    private String userPhone;
    private String agencyPhone;
    private String agencyEmail;
    /**
     * Flight and hotel markups are separate doubles; nothing here relates or limits them.
     */
    private double agencyExtraPercent;
    private double hotelAgencyExtraPercent;

    public String getDefaultSrvUrl() {
        return defaultSrvUrl;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public UserApplicationModel getApplicationUser() {
        return applicationUser;
    }

    public boolean isRoleAdmin() {
        return roleAdmin;
    }

    public boolean isRoleSale() {
        return roleSale;
    }

    public boolean isRoleFinance() {
        return roleFinance;
    }

    public String getAgencyName() {
        return agencyName;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getAgencyCurrency() {
        return agencyCurrency;
    }

    public boolean isPaymentByAccount() {
        return paymentByAccount;
    }

    public boolean isPaymentByCC() {
        return paymentByCC;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getAgencyPhone() {
        return agencyPhone;
    }

    public String getAgencyEmail() {
        return agencyEmail;
    }

    public double getAgencyExtraPercent() {
        return agencyExtraPercent;
    }

    public double getHotelAgencyExtraPercent() {
        return hotelAgencyExtraPercent;
    }
}
