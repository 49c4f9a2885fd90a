/*
 * Eleven passenger types; ADULT, CHILD and INFANT hold the first ordinals.
 */
package com.drateno.models.enums;

public enum PassengerType {
    ADULT, CHILD, INFANT, YOUNG, STUDENT, SENIOR, MILITARY, DISABLED, TEACHER, LABORER, ITXPERSON
}
