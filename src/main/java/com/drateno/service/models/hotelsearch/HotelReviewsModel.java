/*
 * Holds a single review score as a double, read-only; unset means 0.0.
 */
package com.drateno.service.models.hotelsearch;

public class HotelReviewsModel {
    private double score;

    public double getScore() {
        return score;
    }
}
