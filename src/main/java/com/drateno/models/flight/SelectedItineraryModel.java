/*
 * Records the itinerary chosen in one group: its position, fare legs, ids, provider key and class
 * type. initialModel supplies the empty starting state.
 */
package com.drateno.models.flight;

import com.drateno.service.models.flightpricedetail.FareSearchLegModel;

import java.util.List;

public class SelectedItineraryModel {
    private int index;
    private List<FareSearchLegModel> legs;
    /**
     * Boxed so that it can be null, which is the value initialModel leaves it at.
     */
    private Integer id;
    private int packageId;
    private String providerKey;
    private String classType;

    public void setIndex(int index) {
        this.index = index;
    }

    public List<FareSearchLegModel> getLegs() {
        return legs;
    }

    public void setLegs(List<FareSearchLegModel> legs) {
        this.legs = legs;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public String getProviderKey() {
        return providerKey;
    }

    public void setProviderKey(String providerKey) {
        this.providerKey = providerKey;
    }

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    /**
     * A group with no itinerary chosen yet.
     */
    public static SelectedItineraryModel initialModel() {
        SelectedItineraryModel model = new SelectedItineraryModel();
        // Set to -1 rather than the int default 0, which would clash with the first real position.
        // packageId gets the same marker, while id, legs, providerKey and classType stay null.
        model.setIndex(-1);
        model.setPackageId(-1);
        return model;
    }
}
