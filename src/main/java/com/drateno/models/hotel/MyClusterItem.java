/*
 * Map marker item for the Google Maps Android clustering utility. Each one holds a position, a
 * title, a caller-supplied index and a recommended flag that raises its z-index.
 */
package com.drateno.models.hotel;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class MyClusterItem implements ClusterItem {
    private int index;
    private LatLng position;
    private String title;
    private boolean recommended;

    public int getIndex() {
        return index;
    }

    public MyClusterItem(int index, double lat, double lon, String title, boolean recommended) {
        this.index = index;
        this.position = new LatLng(lat, lon);
        this.title = title;
        this.recommended = recommended;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    @Override
    public Float getZIndex() {
        // Recommended items get 1 and others get 0, so recommended markers draw above the rest
        // where they overlap.
        return recommended ? 1f : 0f;
    }
}
