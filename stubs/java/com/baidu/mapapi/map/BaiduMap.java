/* Stand-in for the Baidu map SDK (com.baidu.mapapi, map renderer; no registry serves it): a plain map
 * view that shows its markers and info window, with none of the real tiles or native code. */
package com.baidu.mapapi.map;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** The map of a MapView: its centre, markers and info window. */
public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    final MapView mapView;
    LatLng center = new LatLng(0, 0);
    private final List<Marker> markers = new ArrayList<>();
    private OnMarkerClickListener markerClickListener;
    private View infoView;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public void setMapStatus(MapStatusUpdate update) {
        // Only the centre is taken over and the markers move at the next layout. Nothing animates,
        // and there are no tiles to redraw as on the real map.
        center = update.center;
        mapView.requestLayout();
    }

    public Marker addOverlay(MarkerOptions options) {
        final Marker marker = new Marker(options.position, options.icon);
        // Each marker is a plain ImageView child of the MapView rather than something drawn by the
        // map renderer. The click listener's boolean result is ignored.
        marker.view = new ImageView(mapView.getContext());
        if (options.icon != null) {
            marker.view.setImageResource(options.icon.resourceId);
        }
        marker.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
            }
        });
        markers.add(marker);
        mapView.addView(marker.view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return marker;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public void clear() {
        for (Marker marker : markers) {
            mapView.removeView(marker.view);
        }
        markers.clear();
        hideInfoWindow();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoView = window.view;
        infoView.setTag(window);
        mapView.addView(infoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public void hideInfoWindow() {
        if (infoView != null) {
            mapView.removeView(infoView);
            infoView = null;
        }
    }

    /** Places the markers and the info window at their screen positions. */
    void place() {
        Projection projection = getProjection();
        for (Marker marker : markers) {
            android.graphics.Point p = projection.toScreenLocation(marker.position);
            marker.view.layout(p.x - marker.view.getMeasuredWidth() / 2, p.y - marker.view.getMeasuredHeight(),
                    p.x + marker.view.getMeasuredWidth() - marker.view.getMeasuredWidth() / 2, p.y);
        }
        if (infoView != null) {
            InfoWindow window = (InfoWindow) infoView.getTag();
            android.graphics.Point p = projection.toScreenLocation(window.position);
            int bottom = p.y + window.yOffset;
            infoView.layout(p.x - infoView.getMeasuredWidth() / 2, bottom - infoView.getMeasuredHeight(),
                    p.x + infoView.getMeasuredWidth() - infoView.getMeasuredWidth() / 2, bottom);
        }
    }
}
