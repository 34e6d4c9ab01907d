package com.zenbefen.android.library.baidumap;

import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

/**
 * Helpers over one Baidu MapView: a single marker centred on the map, an info window.
 */
public class BaiduMapUtils {
    private final BaiduMap baiduMap;

    private BaiduMapUtils(MapView mapView) {
        this.baiduMap = mapView.getMap();
    }

    public static BaiduMapUtils getInstance(MapView mapView) {
        return new BaiduMapUtils(mapView);
    }

    public BaiduMap getBaiduMap() {
        return baiduMap;
    }

    /** Shows one marker at lat/lng (texts of degrees), centres the map on it; a click goes to listener. */
    public void addSingleMapMarker(String lat, String lng, BitmapDescriptor icon, BaiduMap.OnMarkerClickListener listener) {
        LatLng position;
        try {
            position = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        } catch (NumberFormatException e) {
            return;
        }
        baiduMap.clear();
        baiduMap.addOverlay(new MarkerOptions().position(position).icon(icon));
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(position));
        baiduMap.setOnMarkerClickListener(listener);
    }

    /** Shows view above position, lifted by yOffset px when given. */
    public void showInfoWindow(View view, LatLng position, Integer yOffset) {
        baiduMap.showInfoWindow(new InfoWindow(view, position, yOffset == null ? 0 : -yOffset));
    }
}
