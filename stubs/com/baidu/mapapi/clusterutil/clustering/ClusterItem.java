// Stand-in for Baidu's map clustering utility (clusterutil): an item that can be clustered.
package com.baidu.mapapi.clusterutil.clustering;

import com.baidu.mapapi.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();
}
