/*
 * A named point with its distance and several per-mode values, all ints whose units are not stated
 * here.
 */
package com.drateno.service.models.hoteldetail;

public class HotelDistanceModel {
    private String name;
    private int distance;
    private int walking;
    private int transport;
    private int car;

    public String getName() {
        return name;
    }

    public int getDistance() {
        return distance;
    }

    public int getWalking() {
        return walking;
    }

    public int getTransport() {
        return transport;
    }

    public int getCar() {
        return car;
    }
}
