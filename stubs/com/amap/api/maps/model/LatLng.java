package com.amap.api.maps.model;

/**
 * Stand-in for the AMap map SDK's point (the served 3D-map SDK is not used): a latitude and a
 * longitude in degrees.
 */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
