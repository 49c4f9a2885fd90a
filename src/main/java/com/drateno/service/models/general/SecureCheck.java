/*
 * Carries one int check mode, read-only, whose values are not defined here.
 */
package com.drateno.service.models.general;

public class SecureCheck {
    private int checkMode;

    public int getCheckMode() {
        return checkMode;
    }
}
