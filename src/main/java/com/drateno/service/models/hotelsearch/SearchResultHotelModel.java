/*
 * Read-only hotel summary in a search result: channel id, provider code, name, star count, a
 * recommended flag, district, city, image address, reviews and coordinates.
 */
package com.drateno.service.models.hotelsearch;

public class SearchResultHotelModel {
    private int channelId;
    private String providerCode;
    private String hotelName;
    private int hotelStars;
    private boolean recomendedHotel;
    private String districtName;
    private String cityName;
    private String imageUrl;
    /**
     * Left null unless filled, so reading getHotelReviews().getScore() needs a null check first.
     */
    private HotelReviewsModel hotelReviews;
    /**
     * Coordinates are kept as two plain doubles rather than a HotelLocationModel; unset ones read
     * as 0.0, which is itself a valid position.
     */
    private double lat;
    private double lon;

    public int getChannelId() {
        return channelId;
    }

    public String getProviderCode() {
        return providerCode;
    }

    public String getHotelName() {
        return hotelName;
    }

    public int getHotelStars() {
        return hotelStars;
    }

    public boolean isRecomendedHotel() {
        return recomendedHotel;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public HotelReviewsModel getHotelReviews() {
        return hotelReviews;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
