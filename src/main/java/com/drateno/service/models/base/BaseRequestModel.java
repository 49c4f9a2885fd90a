/*
 * Common request data carried by SingleRequestModel: app version and name, device and OS details,
 * currency, locale, a hash, location, and an app key.
 */
package com.drateno.service.models.base;

public class BaseRequestModel {
    private String appVersion;
    private String deviceOSVersion;
    private String currency;
    private String locale;
    private String deviceName;
    private String hash;
    private String operatingSystem;
    /**
     * Doubles read 0.0 when never set, which is the same as a real point at latitude 0 and
     * longitude 0.
     */
    private double lat;
    private double lon;
    /**
     * Null until setAppName; only EnumAppName constants fit.
     */
    private EnumAppName appName;
    private String appKey;

    /**
     * All fields have setters only; nothing in this class reads them back.
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceOSVersion(String deviceOSVersion) {
        this.deviceOSVersion = deviceOSVersion;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setOperatingSystem(String operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setAppName(EnumAppName appName) {
        this.appName = appName;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
