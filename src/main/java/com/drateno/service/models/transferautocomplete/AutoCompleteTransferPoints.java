/*
 * Read-only autocomplete suggestion for a transfer point: name, int id, type as a string, and the
 * country and destination names it belongs to.
 */
package com.drateno.service.models.transferautocomplete;

public class AutoCompleteTransferPoints {
    private String name;
    private int id;
    private String type;
    private String countryName;
    private String destinationName;

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getDestinationName() {
        return destinationName;
    }
}
