/*
 * Plain holder for one place, with a getter and setter per field and no checks.
 */
package com.syvaria.brick.bean;

/**
 * A picked place kept in the search history (pref "history", a JSON array).
 */
public class LocationBean {

    private String name;
    private String address;
    /**
     * Latitude and longitude are primitive doubles, so an unset coordinate reads 0.0 rather than
     * null and can't be told apart from a real zero; the String fields stay null until set.
     */
    private double latitude;
    private double longitude;
    private String mylocation;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getMylocation() {
        return mylocation;
    }

    public void setMylocation(String mylocation) {
        this.mylocation = mylocation;
    }
}
