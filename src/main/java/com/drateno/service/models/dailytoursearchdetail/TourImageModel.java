/*
 * A single tour image, exposed only as its URL string.
 */
package com.drateno.service.models.dailytoursearchdetail;

public class TourImageModel {
    private String url;

    public String getUrl() {
        return url;
    }
}
