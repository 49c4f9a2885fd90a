/*
 * Sign-in request carrying email, password and token with the inherited base request; the class
 * only sets these fields and never reads them back.
 */
package com.drateno.service.models.autenticate;

import com.drateno.service.models.base.SingleRequestModel;

public class AuthenticationRequestModel extends SingleRequestModel {
    private String email;
    private String password;
    private String token;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
