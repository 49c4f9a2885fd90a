/*
 * Write-only card details for payment, all held as strings, including expiry month and year, so
 * leading zeros and format stay as the caller wrote them.
 */
package com.drateno.service.models.flightmaketicket;

public class CreditCardInfo {
    private String cardNo;
    private String name;
    /**
     * No getters exist, so these values can be set but not read back through this class.
     */
    private String cvc;
    private String expireMonth;
    private String expireYear;
    private String surname;

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCvc(String cvc) {
        this.cvc = cvc;
    }

    public void setExpireMonth(String expireMonth) {
        this.expireMonth = expireMonth;
    }

    public void setExpireYear(String expireYear) {
        this.expireYear = expireYear;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }
}
