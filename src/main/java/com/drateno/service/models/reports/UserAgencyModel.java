/*
 * Read-only agency user entry with name, surname and an int id, carried in every report through
 * BaseReportModel.
 */
package com.drateno.service.models.reports;

public class UserAgencyModel {
    private String name;
    private String surname;
    private int id;

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public int getId() {
        return id;
    }
}
