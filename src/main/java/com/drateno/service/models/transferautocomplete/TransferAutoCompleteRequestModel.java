/*
 * Write-only request holding one query string, which stays null if setQuery is never called.
 */
package com.drateno.service.models.transferautocomplete;

import com.drateno.service.models.base.SingleRequestModel;

public class TransferAutoCompleteRequestModel extends SingleRequestModel {
    private String query;

    public void setQuery(String query) {
        this.query = query;
    }
}
