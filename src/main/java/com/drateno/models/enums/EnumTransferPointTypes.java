/*
 * Six transfer point kinds; their ordinals follow the declaration order shown.
 */
package com.drateno.models.enums;

public enum EnumTransferPointTypes {
    AIRPORT, HOTEL, CITY, ZONE, DESTINATION, LANDMARK
}
