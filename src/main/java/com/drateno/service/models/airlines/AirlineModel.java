/*
 * Airline code and name with getters only; no method in this class sets them.
 */
package com.drateno.service.models.airlines;

public class AirlineModel {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
