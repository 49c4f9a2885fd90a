/*
 * Request to create an agency user with name, surname, e-mail, password and three role flags.
 */
package com.drateno.service.models.usermanagement;

import com.drateno.service.models.base.SingleRequestModel;

public class AddNewUserRequestModel extends SingleRequestModel {
    private String name;
    private String surname;
    private String email;
    /**
     * The password is kept exactly as set, and nothing here transforms or checks it.
     */
    private String password;
    /**
     * The role flags are independent booleans that default to false, so a user can hold several
     * roles or none.
     */
    private boolean roleAdmin;
    private boolean roleSale;
    private boolean roleFinance;

    public void setName(String name) {
        this.name = name;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRoleAdmin(boolean roleAdmin) {
        this.roleAdmin = roleAdmin;
    }

    public void setRoleSale(boolean roleSale) {
        this.roleSale = roleSale;
    }

    public void setRoleFinance(boolean roleFinance) {
        this.roleFinance = roleFinance;
    }
}
