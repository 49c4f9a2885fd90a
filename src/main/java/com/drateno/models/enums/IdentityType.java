/*
 * Two identity types, PASSPORT at ordinal zero, FOID at one.
 */
package com.drateno.models.enums;

public enum IdentityType {
    PASSPORT, FOID
}
