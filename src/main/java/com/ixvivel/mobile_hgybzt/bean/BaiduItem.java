/*
 * Immutable point for map clustering. ClusterItem needs only getPosition, and id and name are
 * carried along for the caller. state is stored but has no getter.
 */
package com.ixvivel.mobile_hgybzt.bean;

import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.model.LatLng;

/**
 * 地图上的一个工程点，交给ClusterManager聚合显示。
 */
public class BaiduItem implements ClusterItem {
	private final LatLng position;
	private final String id;
	private final String name;
	private final String state;

	public BaiduItem(LatLng position, String id, String name, String state) {
		this.position = position;
		this.id = id;
		this.name = name;
		this.state = state;
	}

	@Override
	public LatLng getPosition() {
		return position;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
