/* Stand-in for the Baidu map SDK (com.baidu.mapapi, map renderer; no registry serves it): a plain map
 * view that shows its markers and info window, with none of the real tiles or native code. */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/** Screen position of a map position and back: a flat projection around the map's centre. */
public class Projection {
    /** Pixels per degree. */
    static final double SCALE = 100000;
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng latLng) {
        LatLng c = map.center;
        return new Point(map.mapView.getWidth() / 2 + (int) Math.round((latLng.longitude - c.longitude) * SCALE),
                map.mapView.getHeight() / 2 - (int) Math.round((latLng.latitude - c.latitude) * SCALE));
    }

    public LatLng fromScreenLocation(Point point) {
        LatLng c = map.center;
        return new LatLng(c.latitude - (point.y - map.mapView.getHeight() / 2) / SCALE,
                c.longitude + (point.x - map.mapView.getWidth() / 2) / SCALE);
    }
}
