/*
 * Full hotel detail: concepts, payment types, building info and facilities, plus property and
 * section models, text descriptions, distances, images, location, name, address and star count.
 * Every field is read-only through its getter.
 */
package com.drateno.service.models.hoteldetail;

import java.util.List;

public class HotelFullDetailModel {
    private List<HotelConcept> concepts;
    private List<HotelPaymentTypes> payments;
    private List<NameValue> buildingInfo;
    /**
     * Hotel and room facilities share one element type but are kept as two separate lists.
     */
    private List<HotelFacilities> hotelFacilities;
    private List<HotelFacilities> roomFacilities;
    private List<HotelPropertyModel> properties;
    private List<HotelSectionModel> sections;
    private String description;
    private String location;
    private String roomDescription;
    private List<HotelDistanceModel> distances;
    private List<HotelImages> images;
    /**
     * The structured location model, kept apart from the free-text location string above it.
     */
    private HotelLocationModel loc;
    private String hotelName;
    private String address;
    /**
     * Defaults to 0 when unfilled, which cannot be told apart from a zero-star value.
     */
    private int stars;

    public List<HotelConcept> getConcepts() {
        return concepts;
    }

    public List<HotelPaymentTypes> getPayments() {
        return payments;
    }

    public List<NameValue> getBuildingInfo() {
        return buildingInfo;
    }

    public List<HotelFacilities> getHotelFacilities() {
        return hotelFacilities;
    }

    public List<HotelFacilities> getRoomFacilities() {
        return roomFacilities;
    }

    public List<HotelPropertyModel> getProperties() {
        return properties;
    }

    public List<HotelSectionModel> getSections() {
        return sections;
    }

    public String getDescription() {
        return description;
    }

    public String getLocation() {
        return location;
    }

    public String getRoomDescription() {
        return roomDescription;
    }

    public List<HotelDistanceModel> getDistances() {
        return distances;
    }

    public List<HotelImages> getImages() {
        return images;
    }

    public HotelLocationModel getLoc() {
        return loc;
    }

    public String getHotelName() {
        return hotelName;
    }

    public String getAddress() {
        return address;
    }

    public int getStars() {
        return stars;
    }
}
