// Stand-in for the Baidu map SDK: a marker on the map, shown as a small round view.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class Marker {
    private final BaiduMap map;
    final LatLng position;
    final View view;

    Marker(BaiduMap map, LatLng position, View view) {
        this.map = map;
        this.position = position;
        this.view = view;
    }

    public LatLng getPosition() {
        return position;
    }

    public void remove() {
        map.removeMarker(this);
    }
}
