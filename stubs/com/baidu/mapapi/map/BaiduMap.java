// Stand-in for the Baidu map SDK: the map behind a MapView. There are no map tiles here: the map
// keeps its zoom level, its markers and one info window, and the MapView places them by a plain
// projection (256 pixels for the world at zoom 0, doubling per level) around the markers' middle.
// Tapping a marker goes to the marker listener; the map counts as loaded once first laid out.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final MapView mapView;
    private MapStatus status = new MapStatus.Builder().build();
    private OnMapLoadedCallback mapLoadedCallback;
    private OnMapStatusChangeListener statusChangeListener;
    private OnMarkerClickListener markerClickListener;
    final List<Marker> markers = new ArrayList<Marker>();
    InfoWindow infoWindow;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.status;
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(status);
            statusChangeListener.onMapStatusChange(status);
            statusChangeListener.onMapStatusChangeFinish(status);
        }
        mapView.requestLayout();
    }

    /** There is no animation here: the new state is set at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
    }

    void onMapLoaded() {
        if (mapLoadedCallback != null) {
            mapLoadedCallback.onMapLoaded();
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** Adds a marker; a non-empty label (e.g. a count) is written on it. */
    public Marker addMarker(LatLng position, String label) {
        TextView view = new TextView(mapView.getContext());
        int size = (int) (24 * mapView.getResources().getDisplayMetrics().density);
        view.setMinWidth(size);
        view.setMinHeight(size);
        view.setGravity(Gravity.CENTER);
        view.setText(label);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFE53935);
        view.setBackground(dot);
        view.setTextColor(0xFFFFFFFF);
        final Marker marker = new Marker(this, position, view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
            }
        });
        markers.add(marker);
        mapView.addView(view, wrapContent());
        return marker;
    }

    void removeMarker(Marker marker) {
        if (markers.remove(marker)) {
            mapView.removeView(marker.view);
        }
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        mapView.addView(window.view, wrapContent());
    }

    private void hideInfoWindow() {
        if (infoWindow != null) {
            mapView.removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    private static FrameLayout.LayoutParams wrapContent() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Pixels per degree at a zoom level. */
    public static double pixelsPerDegree(float zoom) {
        return 256 * Math.pow(2, zoom) / 360;
    }

    /** Where a point is on a map view of the given size. */
    Point toScreen(LatLng position, int width, int height) {
        // The middle used here is the plain average of all markers, not a centre kept in the map
        // state as in the SDK, so adding or removing a marker shifts every other marker on screen,
        // and with no markers it is latitude 0, longitude 0. At the default zoom 12 the scale is
        // 256 × 4096 / 360 ≈ 2912.7 pixels per degree, so a marker 0.01° east of the middle lands
        // about 29 pixels right of the view's centre.
        double centerLat = 0;
        double centerLng = 0;
        for (Marker marker : markers) {
            centerLat += marker.position.latitude / markers.size();
            centerLng += marker.position.longitude / markers.size();
        }
        double scale = pixelsPerDegree(status.zoom);
        int x = width / 2 + (int) Math.round((position.longitude - centerLng) * scale);
        int y = height / 2 - (int) Math.round((position.latitude - centerLat) * scale);
        return new Point(x, y);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
