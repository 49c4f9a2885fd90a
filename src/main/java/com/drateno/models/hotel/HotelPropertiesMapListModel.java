/*
 * Pairs a title with a list of string-to-string maps, and fixes no keys of its own.
 */
package com.drateno.models.hotel;

import java.util.ArrayList;
import java.util.HashMap;

public class HotelPropertiesMapListModel {
    private String propertyTitle;
    /**
     * Null until set, and typed as a concrete ArrayList and HashMap.
     */
    private ArrayList<HashMap<String,String>> properties;

    public String getPropertyTitle() {
        return propertyTitle;
    }

    public void setPropertyTitle(String propertyTitle) {
        this.propertyTitle = propertyTitle;
    }

    public ArrayList<HashMap<String,String>> getProperties() {
        return properties;
    }

    public void setProperties(ArrayList<HashMap<String,String>> properties) {
        this.properties = properties;
    }
}
