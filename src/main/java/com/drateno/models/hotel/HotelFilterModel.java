package com.drateno.models.hotel;

import java.util.List;

public class HotelFilterModel {
    private List<String> hotelList;
    private Integer minPrice;
    private Integer maxPrice;
    private List<Integer> stars;
    private List<String> boards;
    private Double maxScore;
    private Double minScore;
    private boolean availableHotel;
    private boolean freeCancelation;

    public List<String> getHotelList() {
        return hotelList;
    }

    public void setHotelList(List<String> hotelList) {
        this.hotelList = hotelList;
    }

    public Integer getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(Integer minPrice) {
        this.minPrice = minPrice;
    }

    public Integer getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(Integer maxPrice) {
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

    public Double getMaxScore() {
        return maxScore;
    }

    public void setMaxScore(Double maxScore) {
        this.maxScore = maxScore;
    }

    public Double getMinScore() {
        return minScore;
    }

    public void setMinScore(Double minScore) {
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
