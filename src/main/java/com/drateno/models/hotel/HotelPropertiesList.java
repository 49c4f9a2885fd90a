/*
 * Groups a list of property names under one title string; both are null until set.
 */
package com.drateno.models.hotel;

import java.util.List;

public class HotelPropertiesList {
    /**
     * A list despite the singular field name, and the setter stores the list it receives.
     */
    private List<String> propertyName;
    private String propertyTitle;

    public List<String> getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(List<String> propertyName) {
        this.propertyName = propertyName;
    }

    public String getPropertyTitle() {
        return propertyTitle;
    }

    public void setPropertyTitle(String propertyTitle) {
        this.propertyTitle = propertyTitle;
    }
}
