/*
 * Keeps an agency user's profile and session settings in one mutable bean: identity and contact
 * details, agency balance and currency, payment permissions, role flags, price markups, language
 * and distance unit, auth code, login-form state, and agency location and ids. Nothing links the
 * fields, so a caller must set each one it needs. The class does no validation or derivation:
 * every getter returns exactly what was last set or the field default. Office, application and
 * user ids, the agency coordinates and the hotel markup have setters only, so this class never
 * reads them back.
 */
package com.drateno.models.user;

import com.drateno.models.enums.DistanceUnit;

public class CustomAgentUserModel {
    /**
     * Ids default to 0 until set.
     */
    private int agencyId;
    private String agencyName;
    private String name;
    private String surname;
    private String countryCode;
    private String userPhone;
    private String agencyPhone;
    private String email;
    private String agencyEmail;
    /**
     * Amount and currency are separate fields; setting one never updates the other, so set both
     * together to keep them consistent.
     */
    private double agencyBalanceAmount;
    private String agencyBalanceCurrency;
    /**
     * The two payment flags are independent booleans, both false until set; nothing here stops
     * both or neither from being true.
     */
    private boolean paymentByAccount;
    private boolean paymentByCC;
    private String language;
    /**
     * Stored as given, with no range check or scaling; this class never applies it to a price.
     */
    private double agencyExtraPercent;
    /**
     * Defaults to the toString form of DistanceUnit.KILOMETER, so a user who never sets a unit
     * reads back that text; the setter accepts any string, including one that matches no
     * DistanceUnit constant.
     */
    private String distanceunit = DistanceUnit.KILOMETER.toString();
    private String authCode;
    private String defaultSiteUrl;
    private String agencyCurrency;
    /**
     * Role flags are independent, start false, and may be held in any combination.
     */
    private boolean roleAdmin;
    private boolean roleSale;
    private boolean roleFinance;
    private String password;
    /**
     * Remember-me checkbox state and the language-changed flag are plain booleans, false until
     * set.
     */
    private boolean cbRememberMeStatus;
    private boolean changedLanguage;
    private String callCenterEmail;
    private String callCenterPhone;
    /**
     * Agency coordinates are strings here, while AgencyUserModel keeps lat and lon as doubles, so
     * copying between the two needs a conversion such as String.valueOf.
     */
    private String agencyAddressLat;
    private String agencyAddressLon;
    private int officeId;
    private int applicationId;
    private int userId;
    /**
     * Kept apart from agencyExtraPercent; setting one never changes the other.
     */
    private double hotelAgencyExtraPercent;

    public int getAgencyId() {
        return agencyId;
    }

    public void setAgencyId(int agencyId) {
        this.agencyId = agencyId;
    }

    public String getAgencyName() {
        return agencyName;
    }

    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getAgencyPhone() {
        return agencyPhone;
    }

    public void setAgencyPhone(String agencyPhone) {
        this.agencyPhone = agencyPhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAgencyEmail() {
        return agencyEmail;
    }

    public void setAgencyEmail(String agencyEmail) {
        this.agencyEmail = agencyEmail;
    }

    public double getAgencyBalanceAmount() {
        return agencyBalanceAmount;
    }

    public void setAgencyBalanceAmount(double agencyBalanceAmount) {
        this.agencyBalanceAmount = agencyBalanceAmount;
    }

    public String getAgencyBalanceCurrency() {
        return agencyBalanceCurrency;
    }

    public void setAgencyBalanceCurrency(String agencyBalanceCurrency) {
        this.agencyBalanceCurrency = agencyBalanceCurrency;
    }

    public boolean isPaymentByAccount() {
        return paymentByAccount;
    }

    public void setPaymentByAccount(boolean paymentByAccount) {
        this.paymentByAccount = paymentByAccount;
    }

    public boolean isPaymentByCC() {
        return paymentByCC;
    }

    public void setPaymentByCC(boolean paymentByCC) {
        this.paymentByCC = paymentByCC;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public double getAgencyExtraPercent() {
        return agencyExtraPercent;
    }

    public void setAgencyExtraPercent(double agencyExtraPercent) {
        this.agencyExtraPercent = agencyExtraPercent;
    }

    public String getDistanceunit() {
        return distanceunit;
    }

    public void setDistanceunit(String distanceunit) {
        this.distanceunit = distanceunit;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getDefaultSiteUrl() {
        return defaultSiteUrl;
    }

    public void setDefaultSiteUrl(String defaultSiteUrl) {
        this.defaultSiteUrl = defaultSiteUrl;
    }

    public String getAgencyCurrency() {
        return agencyCurrency;
    }

    public void setAgencyCurrency(String agencyCurrency) {
        this.agencyCurrency = agencyCurrency;
    }

    public boolean isRoleAdmin() {
        return roleAdmin;
    }

    public void setRoleAdmin(boolean roleAdmin) {
        this.roleAdmin = roleAdmin;
    }

    public boolean isRoleSale() {
        return roleSale;
    }

    public void setRoleSale(boolean roleSale) {
        this.roleSale = roleSale;
    }

    public boolean isRoleFinance() {
        return roleFinance;
    }

    public void setRoleFinance(boolean roleFinance) {
        this.roleFinance = roleFinance;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isCbRememberMeStatus() {
        return cbRememberMeStatus;
    }

    public void setCbRememberMeStatus(boolean cbRememberMeStatus) {
        this.cbRememberMeStatus = cbRememberMeStatus;
    }

    public boolean isChangedLanguage() {
        return changedLanguage;
    }

    public void setChangedLanguage(boolean changedLanguage) {
        this.changedLanguage = changedLanguage;
    }

    public String getCallCenterEmail() {
        return callCenterEmail;
    }

    public void setCallCenterEmail(String callCenterEmail) {
        this.callCenterEmail = callCenterEmail;
    }

    public String getCallCenterPhone() {
        return callCenterPhone;
    }

    public void setCallCenterPhone(String callCenterPhone) {
        this.callCenterPhone = callCenterPhone;
    }

    public void setAgencyAddressLat(String agencyAddressLat) {
        this.agencyAddressLat = agencyAddressLat;
    }

    public void setAgencyAddressLon(String agencyAddressLon) {
        this.agencyAddressLon = agencyAddressLon;
    }

    public void setOfficeId(int officeId) {
        this.officeId = officeId;
    }

    public void setApplicationId(int applicationId) {
        this.applicationId = applicationId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setHotelAgencyExtraPercent(double hotelAgencyExtraPercent) {
        this.hotelAgencyExtraPercent = hotelAgencyExtraPercent;
    }
}
