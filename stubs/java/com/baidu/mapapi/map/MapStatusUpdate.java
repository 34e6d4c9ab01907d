/* Stand-in for the Baidu map SDK (com.baidu.mapapi, map renderer; no registry serves it): a plain map
 * view that shows its markers and info window, with none of the real tiles or native code. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A change of what the map shows: its centre. */
public class MapStatusUpdate {
    final LatLng center;

    MapStatusUpdate(LatLng center) {
        this.center = center;
    }
}
