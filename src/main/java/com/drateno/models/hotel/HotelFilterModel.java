/*
 * Holds the hotel filter choices: named hotels, a price range, star and board selections, a score
 * range and two yes/no switches. The three lists start empty, the numbers start at 0 and the
 * switches start false, so a fresh instance has every bound at 0.
 */
package com.drateno.models.hotel;

import java.util.ArrayList;
import java.util.List;

public class HotelFilterModel {
    /**
     * Setters store the given list as is, so passing null replaces the empty default and later
     * getters return null.
     */
    private List<String> hotelList = new ArrayList<>();
    /**
     * Prices are whole numbers, unlike the double score bounds.
     */
    private int minPrice;
    private int maxPrice;
    /**
     * Star values are boxed Integers because a generic list cannot hold int.
     */
    private List<Integer> stars = new ArrayList<>();
    private List<String> boards = new ArrayList<>();
    private double maxScore;
    private double minScore;
    private boolean availableHotel;
    private boolean freeCancelation;

    public List<String> getHotelList() {
        return hotelList;
    }

    public void setHotelList(List<String> hotelList) {
        this.hotelList = hotelList;
    }

    public int getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }

    public List<Integer> getStars() {
        return stars;
    }

    public void setStars(List<Integer> stars) {
        this.stars = stars;
    }

    public List<String> getBoards() {
        return boards;
    }

    public void setBoards(List<String> boards) {
        this.boards = boards;
    }

    public double getMaxScore() {
        return maxScore;
    }

    public void setMaxScore(double maxScore) {
        this.maxScore = maxScore;
    }

    public double getMinScore() {
        return minScore;
    }

    public void setMinScore(double minScore) {
        this.minScore = minScore;
    }

    public boolean isAvailableHotel() {
        return availableHotel;
    }

    public void setAvailableHotel(boolean availableHotel) {
        this.availableHotel = availableHotel;
    }

    public boolean isFreeCancelation() {
        return freeCancelation;
    }

    public void setFreeCancelation(boolean freeCancelation) {
        this.freeCancelation = freeCancelation;
    }
}
