/*
 * Shows project sites as clustered markers on a Baidu map, using project coordinates fetched from
 * the server. onCreate sets the starting zoom, creates the ClusterManager and sends it map status
 * changes and marker taps, then requests the project list. The response callback appends the
 * parsed projects to mProjectList, and addMarkers turns them into BaiduItem markers for the
 * cluster manager. Tapping a cluster zooms in one level. Tapping a single marker opens an info
 * window whose text leads to ProjectDetailActivity. The MapView lifecycle is tied to the
 * activity's onPause, onResume and onDestroy.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.BaiduItem;
import com.ixvivel.mobile_hgybzt.bean.ProjectBeanArray;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class BaiDuMapActivity extends BaseActivity implements BaiduMap.OnMapLoadedCallback, View.OnClickListener {

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private MapStatus ms;

    /**
     * Owns the markers. It receives the map's status-change and marker-click events, so it can
     * regroup items when the view changes and route taps to the cluster or item listeners set
     * below.
     */
    private ClusterManager<BaiduItem> mClusterManager;
    //项目列表数据列表
    private List<ProjectBeanArray.ProjectBean> mProjectList = new ArrayList<ProjectBeanArray.ProjectBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();

        setContentView(R.layout.activity_baidu_map);
        //获取地图控件引用
        mMapView = (MapView) findViewById(R.id.bmapView);
        // Every later map call goes through this BaiduMap, so it must be obtained before the
        // listeners and the cluster manager are set up.
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMapLoadedCallback(this);

        // MapStatus.zoom 地图缩放参数
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(Float.parseFloat("10.8")).build()));
        findViewById(R.id.title_back).setOnClickListener(this);
        // The manager needs the BaiduMap to draw on, so it is built after mBaiduMap is set and
        // before any markers are added.
        mClusterManager = new ClusterManager<BaiduItem>(this, mBaiduMap);
        //获取项目列表数据
        getData();
        mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
        mBaiduMap.setOnMarkerClickListener(mClusterManager);
        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<BaiduItem>() {
            @Override
            public boolean onClusterClick(Cluster<BaiduItem> cluster) {
                // Zooms in exactly one level from the current zoom, for example 10.8 to 11.8, so
                // the tapped cluster can split into smaller groups or single markers.
                float zoomLevel = mBaiduMap.getMapStatus().zoom;//缩放级别
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(zoomLevel + 1).build()));
                return false;
            }
        });

        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<BaiduItem>() {
            @Override
            public boolean onClusterItemClick(final BaiduItem item) {
                // Builds a fresh TextView for each tap and uses it as the info window content,
                // showing the project name on the pop-up background.
                TextView location = new TextView(getApplicationContext());
                location.setBackgroundResource(R.drawable.icon_pop);
                location.setGravity(Gravity.CENTER_VERTICAL);
                location.setMaxEms(12);
                location.setMaxLines(8);
                location.setPadding(5, 5, 5, 5);
                location.setTextColor(getResources().getColor(R.color.black));
                location.setText(item.getName());

                location.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(BaiDuMapActivity.this,ProjectDetailActivity.class);
                        // The detail screen receives the project id under the "id" key.
                        intent.putExtra("id",item.getId());
                        startActivity(intent);
                    }

                });
                LatLng ll = new LatLng(item.getPosition().latitude, item.getPosition().longitude);
                // The -47 is the window's vertical offset from the marker point, so the pop-up is
                // drawn shifted from the point instead of centred on it.
                InfoWindow mInfoWindow = new InfoWindow(location, ll, -47);
                mBaiduMap.showInfoWindow(mInfoWindow);
                return false;
            }
        });
    }

    @Override
    protected void onPause() {
        //在activity执行onPause时执行mMapView. onPause (),实现地图生命周期管理
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        //在activity执行onResume时执行mMapView. onResume (),实现地图生命周期管理
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        super.onDestroy();
    }

    //获取数据
    public void getData() {
        MobileEduService.getInstance().getProjectsPositionList("getProjectsPositionList", callBack);
    }

    //数据请求回调方法
    RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String flag = responseInfo.getRequestFlag();
            System.out.println("dev==获取工程列表数据=====responseInfo.result==" + responseInfo.result);
            //获取工程列表数据
            if (flag.equals("getProjectsPositionList")) {
                ProjectBeanArray projects = JsonParse.toObject(responseInfo.result, ProjectBeanArray.class);
                if ("1".equals(errorCode) && projects != null && projects.data != null && projects.data.size() > 0) {
                    mProjectList.addAll(projects.data);
                    addMarkers();
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {

        }

    };

    /**
     * Builds one BaiduItem per project from the whole mProjectList and hands the batch to the
     * cluster manager. cluster() then groups and draws them.
     */
    public void addMarkers() {
        if (mProjectList != null && mProjectList.size() > 0) {
            List<BaiduItem> items = new ArrayList<BaiduItem>();
            for (int i = 0; i < mProjectList.size(); i++) {
                double latitude;
                double longitude;
                // Projects with missing coordinates (parseDouble on null throws
                // NullPointerException) or non-numeric ones (for example "abc" throws
                // NumberFormatException) are skipped instead of stopping the loop.
                try {
                    latitude = Double.parseDouble(mProjectList.get(i).getLatitude());
                    longitude = Double.parseDouble(mProjectList.get(i).getLongitude());
                } catch (NullPointerException e) {
                    continue;
                } catch (NumberFormatException e) {
                    continue;
                }
                String name = mProjectList.get(i).getName();
                String projectState = mProjectList.get(i).getState();
                String projectId = mProjectList.get(i).getId();
                LatLng point = new LatLng(latitude, longitude);
                BaiduItem temp = new BaiduItem(point, projectId, name, projectState);
                items.add(temp);
            }
            mClusterManager.addItems(items);
            mClusterManager.cluster();
        }
    }

    @Override
    public void onMapLoaded() {
        // 地图加载完成后以动画方式缩放到10.8级
        ms = new MapStatus.Builder().zoom(Float.parseFloat("10.8")).build();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }
}
