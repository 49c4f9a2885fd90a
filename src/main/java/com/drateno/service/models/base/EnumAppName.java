/*
 * Fixed set of application identifiers a request can name in BaseRequestModel.
 */
package com.drateno.service.models.base;

public enum EnumAppName {
    gtsflyagent, rnmoreagent, ikbookingagent, yavuzreisenagent, tourascoagent, biptravelagent, hamitoursagent, biletalemiagent, silvibookingagent, buranusagent, vacanzoagent, ututktagent, iatiagent
}
