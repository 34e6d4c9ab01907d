/* Stand-in for the Baidu map SDK (com.baidu.mapapi, map renderer; no registry serves it): a plain map
 * view that shows its markers and info window, with none of the real tiles or native code. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** What a new marker is: its position and icon. */
public class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
