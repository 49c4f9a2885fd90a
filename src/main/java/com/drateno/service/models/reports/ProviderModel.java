/*
 * Read-only provider entry pairing a name with an int id.
 */
package com.drateno.service.models.reports;

public class ProviderModel {
    private String name;
    private int id;

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
