// Stand-in for the Baidu map SDK: the map view. It draws no map tiles; it shows the map's markers
// and info window at their projected places (see BaiduMap). Its life-cycle calls have nothing to
// do here.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private boolean loaded;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        for (Marker marker : map.markers) {
            Point p = map.toScreen(marker.position, width, height);
            // Lowering the bottom edge by half the view's height centres the round view on the
            // point, unlike the SDK's default marker anchor, which puts the marker's bottom centre
            // on it.
            place(marker.view, p.x, p.y + marker.view.getMeasuredHeight() / 2);
        }
        InfoWindow window = map.infoWindow;
        if (window != null) {
            Point p = map.toScreen(window.position, width, height);
            place(window.view, p.x, p.y + window.yOffset);
        }
        if (!loaded) {
            loaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    map.onMapLoaded();
                }
            });
        }
    }

    /** Lays a child out centred above (x, bottom). */
    private static void place(View child, int x, int bottom) {
        int w = child.getMeasuredWidth();
        int h = child.getMeasuredHeight();
        child.layout(x - w / 2, bottom - h, x - w / 2 + w, bottom);
    }
}
