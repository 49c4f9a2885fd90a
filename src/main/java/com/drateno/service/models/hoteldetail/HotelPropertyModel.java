/*
 * Carries a single property name, exposed only through a getter.
 */
package com.drateno.service.models.hoteldetail;

public class HotelPropertyModel {
    private String propertyName;

    public String getPropertyName() {
        return propertyName;
    }
}
