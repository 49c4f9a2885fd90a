/*
 * Holds one shared constant that sets the distance unit to kilometers.
 */
package app.constants;

import com.drateno.models.enums.DistanceUnit;

public class DistanceConstants {
    public static final DistanceUnit DISTANCE_UNIT = DistanceUnit.KILOMETER;
}
