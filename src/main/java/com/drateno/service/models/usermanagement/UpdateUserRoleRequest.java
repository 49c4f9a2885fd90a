/*
 * Sends all three of a user's role flags together. A flag left unset holds false, the Java
 * default, rather than the user's current value.
 */
package com.drateno.service.models.usermanagement;

import com.drateno.service.models.base.SingleRequestModel;

public class UpdateUserRoleRequest extends SingleRequestModel {
    private int userId;
    private boolean roleAdmin;
    private boolean roleSale;
    private boolean roleFinance;

    public void setUserId(int userId) {
        this.userId = userId;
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
