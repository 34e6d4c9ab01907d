/* Stand-in for the Baidu map SDK (com.baidu.mapapi, map renderer; no registry serves it): a plain map
 * view that shows its markers and info window, with none of the real tiles or native code. */
package com.baidu.mapapi.map;

/** Makes marker icons. */
public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
