/*
 * Static caps on flight and transfer passenger counts, the age band for each passenger type, and
 * two provider ids; nothing in this class enforces them.
 */
package com.drateno.models.flight;

public class FlightParameters {
    public static final int maxAdultCount = 9;
    public static final int maxChildCount = 8;
    public static final int maxInfantCount = 4;
    public static final int maxTransferAdultCount = 20;
    public static final int maxTransferInfantCount = 5;
    /**
     * The bands meet with no gap between them: infant 0–1, child 2–11 and adult 12–150.
     */
    public static final int minAdultAge = 12;
    public static final int maxAdultAge = 150;
    public static final int minChildAge = 2;
    public static final int maxChildAge = 11;
    public static final int minInfantAge = 0;
    public static final int maxInfantAge = 1;
    public static final int PROVIDER_THY = 1;
    public static final int PROVIDER_THY_DOM = 2;
}
