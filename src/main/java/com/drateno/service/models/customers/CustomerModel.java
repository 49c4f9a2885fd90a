/*
 * Summary row for customer lists, holding id, name, surname and birth date as a String. No setters
 * are declared.
 */
package com.drateno.service.models.customers;

public class CustomerModel {
    private int customerId;
    private String name;
    private String surname;
    private String birthDate;

    public int getCustomerId() {
        return customerId;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getBirthDate() {
        return birthDate;
    }
}
