/*
 * Ride point stored with LitePal: extending DataSupport lets it be saved and read back, as
 * TrackActivity does with findAll before filtering by start_time.
 */
package com.symera.balance.entity;

import org.litepal.crud.DataSupport;

/**
 * One GPS point of a ride, keyed by the ride's start time.
 */
public class LocationPoint extends DataSupport {
    /**
     * Must equal the ride's start-time text exactly, since TrackActivity matches the two with
     * equals.
     */
    private String start_time = "";
    private double latitude;
    private double longitude;

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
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
}
