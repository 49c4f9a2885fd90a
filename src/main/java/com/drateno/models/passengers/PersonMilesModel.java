/*
 * Pairs an airline, by code and display name, with a miles code, as a mutable bean whose three
 * string fields start null and are set independently.
 */
package com.drateno.models.passengers;

public class PersonMilesModel {
    private String airlineCode;
    private String milesCode;
    private String airlineName;

    public String getAirlineCode() {
        return airlineCode;
    }

    public void setAirlineCode(String airlineCode) {
        this.airlineCode = airlineCode;
    }

    public String getMilesCode() {
        return milesCode;
    }

    public void setMilesCode(String milesCode) {
        this.milesCode = milesCode;
    }

    public String getAirlineName() {
        return airlineName;
    }

    public void setAirlineName(String airlineName) {
        this.airlineName = airlineName;
    }
}
