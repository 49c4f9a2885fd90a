/*
 * Carries one payment type name, exposed only through a getter.
 */
package com.drateno.service.models.hoteldetail;

public class HotelPaymentTypes {
    private String name;

    public String getName() {
        return name;
    }
}
