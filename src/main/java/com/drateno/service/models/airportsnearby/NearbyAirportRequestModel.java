/*
 * Request for airports near a point: latitude, longitude, a distance and its DistanceUnit, sent
 * with the base request inherited from SingleRequestModel.
 */
package com.drateno.service.models.airportsnearby;

import com.drateno.models.enums.DistanceUnit;
import com.drateno.service.models.base.SingleRequestModel;

public class NearbyAirportRequestModel extends SingleRequestModel {
    /**
     * Distance and unit are set separately; the unit stays null until setDistanceUnit is called.
     */
    private double distance;
    private DistanceUnit distanceUnit;
    private double lat;
    private double lon;

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setDistanceUnit(DistanceUnit distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
