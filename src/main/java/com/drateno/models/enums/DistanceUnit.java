/*
 * Two distance units; their ordinals follow declaration order, KILOMETER first.
 */
package com.drateno.models.enums;

public enum DistanceUnit {
    KILOMETER, MILE
}
