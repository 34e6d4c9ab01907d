/* Stand-in for the Baidu map SDK (com.baidu.mapapi, map renderer; no registry serves it): a plain map
 * view that shows its markers and info window, with none of the real tiles or native code. */
package com.baidu.mapapi.model;

/** A geographic position. */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "latitude: " + latitude + ", longitude: " + longitude;
    }
}
