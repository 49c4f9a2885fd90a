/*
 * Base for the commission, revenue and sale report responses, which inherit its user and provider
 * lists.
 */
package com.drateno.service.models.reports;

import java.util.List;

public class BaseReportModel {
    private List<UserAgencyModel> users;
    private List<ProviderModel> providers;

    public List<UserAgencyModel> getUsers() {
        return users;
    }

    public List<ProviderModel> getProviders() {
        return providers;
    }
}
