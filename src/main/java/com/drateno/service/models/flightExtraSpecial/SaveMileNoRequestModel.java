/*
 * Write-only pair of airline code and card number, nested in a save request for a mileage-number
 * entry.
 */
package com.drateno.service.models.flightExtraSpecial;

public class SaveMileNoRequestModel {
    private String airlineCode;
    private String cardNumber;

    public void setAirlineCode(String airlineCode) {
        this.airlineCode = airlineCode;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }
}
