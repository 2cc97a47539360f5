// Stand-in for Baidu's map clustering utility (clusterutil): groups the items into clusters and
// puts one marker per cluster on the map. Items within the same 80-pixel square at the map's zoom
// level form one cluster, marked with its size at the items' middle; a lone item gets a plain
// marker. Tapping a marker calls the cluster or item listener; a new zoom level regroups.
package com.baidu.mapapi.clusterutil.clustering;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClusterManager<T extends ClusterItem>
        implements BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener {
    private static final int CELL_PIXELS = 80;

    private final BaiduMap map;
    private final List<T> items = new ArrayList<T>();
    private final Map<Marker, Cluster<T>> markers = new HashMap<Marker, Cluster<T>>();
    private float clusteredZoom = Float.NaN;
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> clusterItemClickListener;

    public ClusterManager(Context context, BaiduMap map) {
        this.map = map;
    }

    public void addItems(Collection<T> newItems) {
        items.addAll(newItems);
    }

    /**
     * Groups the items and adds the markers at once, on the calling thread. The library's
     * ClusterManager instead runs the grouping as a background task and draws the result later.
     */
    public void cluster() {
        for (Marker marker : markers.keySet()) {
            marker.remove();
        }
        markers.clear();
        clusteredZoom = map.getMapStatus().zoom;
        double cell = CELL_PIXELS / BaiduMap.pixelsPerDegree(clusteredZoom);
        Map<String, ItemCluster<T>> cells = new LinkedHashMap<String, ItemCluster<T>>();
        for (T item : items) {
            LatLng p = item.getPosition();
            String key = Math.floor(p.latitude / cell) + "," + Math.floor(p.longitude / cell);
            ItemCluster<T> cluster = cells.get(key);
            if (cluster == null) {
                cluster = new ItemCluster<T>();
                cells.put(key, cluster);
            }
            cluster.items.add(item);
        }
        for (ItemCluster<T> cluster : cells.values()) {
            int size = cluster.getSize();
            // Here every group of two or more gets one counted marker, whereas the library's
            // default renderer draws small clusters as their separate item markers.
            Marker marker = map.addMarker(cluster.getPosition(), size == 1 ? "" : String.valueOf(size));
            markers.put(marker, cluster);
        }
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        clusterItemClickListener = listener;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = markers.get(marker);
        if (cluster == null) {
            return false;
        }
        if (cluster.getSize() == 1) {
            return clusterItemClickListener != null
                    && clusterItemClickListener.onClusterItemClick(cluster.getItems().iterator().next());
        }
        return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        if (!markers.isEmpty() && status.zoom != clusteredZoom) {
            cluster();
        }
    }

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    private static class ItemCluster<T extends ClusterItem> implements Cluster<T> {
        final List<T> items = new ArrayList<T>();

        @Override
        public LatLng getPosition() {
            double lat = 0;
            double lng = 0;
            for (T item : items) {
                lat += item.getPosition().latitude / items.size();
                lng += item.getPosition().longitude / items.size();
            }
            return new LatLng(lat, lng);
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }
}
