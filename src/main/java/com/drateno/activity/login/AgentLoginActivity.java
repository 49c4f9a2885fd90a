package com.drateno.activity.login;

import app.res2.LayoutIds;
import app.res2.ViewIds;

/**
 * The login screen: it binds the form's views from its layout before the saved credentials are
 * filled in.
 */
public class AgentLoginActivity extends LoginActivity {

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_login;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    public void loadSavedCredentials() {
        loginForm = findViewById(ViewIds.ll_loginForm);
        emailField = findViewById(ViewIds.et_email);
        passwordField = findViewById(ViewIds.et_password);
        tokenLayout = findViewById(ViewIds.input_layout_token);
        tokenField = findViewById(ViewIds.et_token);
        rememberMeCheckBox = findViewById(ViewIds.cb_rememberMe);
        loginButton = findViewById(ViewIds.btn_login);
        super.loadSavedCredentials();
    }
}
