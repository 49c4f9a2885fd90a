package com.drateno.service.models.flightdeals;

/**
 * The service's key of a charter offer; the app hands it back unchanged.
 */
public class CharterKey {
    private String id;
}
