/*
 * Read-only pair of a name and a value, both strings; unset fields read as null.
 */
package com.drateno.service.models.hoteldetail;

public class NameValue {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
