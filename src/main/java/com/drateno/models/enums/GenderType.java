/*
 * Two gender values, MALE at ordinal zero, FEMALE at one.
 */
package com.drateno.models.enums;

public enum GenderType {
    MALE, FEMALE
}
