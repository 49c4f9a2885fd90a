/*
 * The three age categories that TourPersonModel groups travellers by.
 */
package com.drateno.service.models.dailytourpricedetail;

public enum TourPersonType {
    ADULT, CHILD, INFANT
}
