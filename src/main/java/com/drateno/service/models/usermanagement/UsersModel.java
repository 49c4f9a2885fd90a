/*
 * One user in the users list, read-only: id, names, e-mail, three role flags and two payment
 * flags.
 */
package com.drateno.service.models.usermanagement;

public class UsersModel {
    private int userId;
    private String name;
    private String surname;
    private String email;
    /**
     * These flags match by name those in UpdateUserRoleRequest and SetUserPaymentPrivRequest, so
     * one UsersModel holds the values both requests carry.
     */
    private boolean roleAdmin;
    private boolean roleSale;
    private boolean roleFinance;
    private boolean paymentByAccount;
    private boolean paymentByCC;

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getEmail() {
        return email;
    }

    public boolean isRoleAdmin() {
        return roleAdmin;
    }

    public boolean isRoleSale() {
        return roleSale;
    }

    public boolean isRoleFinance() {
        return roleFinance;
    }

    public boolean isPaymentByAccount() {
        return paymentByAccount;
    }

    public boolean isPaymentByCC() {
        return paymentByCC;
    }
}
