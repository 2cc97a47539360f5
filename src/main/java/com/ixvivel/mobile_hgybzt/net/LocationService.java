/*
 * Runs as a bound service that turns the device's position into an administrative area id and
 * refreshes the area's stored developer data. onCreate picks an enabled GPS or network provider,
 * seeds the coordinates from the last known fix and registers for updates. Every fix goes to
 * getAreaByLocation, and a resolved id is saved to shared preferences before the developer-info
 * request is sent. That reply replaces the developer rows in the database off the main thread and
 * then broadcasts AREA_CHANGE with the id, or with -1 when nothing usable came back. Whenever no
 * provider, network or area is available, the user is sent to SelectCityActivity to pick a city by
 * hand.
 */
package com.ixvivel.mobile_hgybzt.net;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.activity.SelectCityActivity;
import com.ixvivel.mobile_hgybzt.bean.DevelopInfoJson;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位获取经纬度返回行政区域id，更新数据
 */
public class LocationService extends Service {
	/**
	 * Set once in onCreate together with locationProvider, and used again in onUnbind to detach
	 * the listener.
	 */
	private LocationManager locationManager;
	private String locationProvider;
	private Context context;
	private UserDBOperation udb;
	/**经度*/
	private String longitude;
	/**纬度*/
	private String latitude;
	/**
	 * Shared by the location callback and callBack, so the database rows and the AREA_CHANGE
	 * broadcast both use the id from the most recent area reply; stays -1 until a reply is parsed.
	 */
	private int areaId = -1;
	/**
	 * Filled on the main thread in callBack.onSuccess and read later by the background task.
	 */
	List<DevelopInfoJson.CompanyInfo> developmentUnits, technicalSupports;
	
	
	@Override
	public void onCreate() {
		Log.e("appdev", "LocationService is run");
		context = this;
		udb = UserDBOperation.getInstance(context);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);// 电话的位置管理服务对象

		// getProviders(true) returns enabled providers only, so a disabled GPS is never chosen
		// here.
		List<String> list = locationManager.getProviders(true);
		if (list != null && list.size() > 0) {
			// GPS wins when both GPS and network are enabled.
			if (list.contains(LocationManager.GPS_PROVIDER)) {// gps
				locationProvider = LocationManager.GPS_PROVIDER;
			} else if (list.contains(LocationManager.NETWORK_PROVIDER)) {// 网络
				locationProvider = LocationManager.NETWORK_PROVIDER;
			} else {
				// Some provider is enabled but it is neither GPS nor network: the city chooser
				// opens and no updates are ever registered.
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(context, SelectCityActivity.class);
				context.startActivity(intent);
				return;
			}
			
			Location l1 = locationManager.getLastKnownLocation(locationProvider);
			if (l1 != null) {
				// A 0,0 fix is treated as no position at all.
				if(l1.getLatitude() == 0 && l1.getLongitude() == 0) {//当获取到的经纬度是0就转到手动选择界面
					enterChooseLocation();
				} else {
					latitude = "" + l1.getLatitude();
					longitude = "" + l1.getLongitude();
				}
			} else {
				// With no cached fix the chooser may open, but updates are still registered below,
				// so a later fix can still resolve the area.
				enterChooseLocation();
			}
			
			// Asks for fixes at least 3000 ms and 1 m apart; each fix overwrites the coordinates
			// and sends a new area request.
			locationManager.requestLocationUpdates(locationProvider, 3 * 1000, 1, locationListener);
		} else {
			Log.e("111111", "没有位置提供器");
			// No enabled provider: observers receive -1 straight away.
			notifyAreaChange(-1);
		}
		super.onCreate();
	}
	
	/**
	 * Opens the chooser only while the isFirstAccessApp preference is true or missing; nothing in
	 * this class writes that flag.
	 */
	private void enterChooseLocation() {
		boolean isFirstAccessApp = context.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE).getBoolean("isFirstAccessApp", true);
		if(isFirstAccessApp) {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(context, SelectCityActivity.class);
			context.startActivity(intent);
		}
	}
	
	LocationListener locationListener = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			// 位置状态发生改变
			Log.e("appdv", "onStatusChanged()");
		}

		@Override
		public void onProviderEnabled(String provider) {
			// 位置提供器被打开
			Log.e("appdv", "onProviderEnabled()");
		}

		@Override
		public void onProviderDisabled(String provider) {
			// 位置提供器被关闭
			Log.e("appdv", "onProviderDisabled()");
		}

		// 当检测到定位在发生变化时会回调一下方法
		@Override
		public void onLocationChanged(Location location) {
			// 通过方法获取到当前用户的经纬度
			latitude = "" + location.getLatitude();
			longitude = "" + location.getLongitude();
			Log.w("appdev", "经度：" + longitude + "    纬度： " + latitude);
			if (longitude != null || !"".equals(longitude) || latitude != null || !"".equals(latitude)) {
				// Without a network connection the area request is skipped and the user chooses a
				// city instead.
				if (!Utils.checkNetInfo(context)) {
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClass(context, SelectCityActivity.class);
					context.startActivity(intent);
					return;
				}
				MobileEduService.getInstance().getAreaByLocation(longitude, latitude, new RequestCallBackModel<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String str = responseInfo.result;
						if (str != null) {
							try {
								JSONObject jObj = new JSONObject(str);
								// A missing key throws JSONException and is only logged, so no
								// AREA_CHANGE is sent. areaId is overwritten even when errorCode
								// is not 1.
								int errorCode = jObj.getInt("errorCode");
								areaId = jObj.getInt("areaid");
								if (errorCode == 1) {// 请求成功
									// 0 is handled as "no matching area" and sends the user to the
									// chooser.
									if (areaId == 0) {
										Intent intent = new Intent();
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										intent.setClass(context, SelectCityActivity.class);
										context.startActivity(intent);
									} else {
										// Mode 0 is MODE_PRIVATE; commit writes synchronously, so
										// the id is stored before developer info is requested.
										SharedPreferences sp = context.getSharedPreferences(Constants.SP_FILE_NAME, 0);
										SharedPreferences.Editor edit = sp.edit();
										edit.putInt(Constants.KEY_USER_AREAID, areaId);
										edit.commit();
										
										MobileEduService.getInstance().getDevelopInfo("getDevelopInfo", areaId, callBack);
									}
								} else {
									Intent intent = new Intent();
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.setClass(context, SelectCityActivity.class);
									context.startActivity(intent);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					
					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
						Log.e("appdev", "根据经纬度获取地区请求失败");
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setClass(context, SelectCityActivity.class);
						context.startActivity(intent);
					}
				});
			}
		}
	};
	
	RequestCallBackModel<String> callBack = new RequestCallBackModel<String>() {
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String result = responseInfo.result;
			if(!TextUtils.isEmpty(result)) {
				DevelopInfoJson develops = JsonParse.toObject(result, DevelopInfoJson.class);
				int errorCode1 = develops.getErrorCode();
				// 1：有开发单位、技术支持数据 2：提示应用系统维护中
				if (errorCode1 == 1) {
					SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE);
					sharedPreferences.edit().putString(Constants.SAVE_APP_NAME, develops.getAppName()).commit();
					
					developmentUnits = develops.getDevelopmentUnits();
					technicalSupports = develops.getTechnicalSupports();

					// Delete-then-insert runs in the background; onPostExecute fires on the main
					// thread only after the rows are written, so observers read fresh data.
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... arg0) {
							udb.deleteDevInfo();
							if (developmentUnits != null && developmentUnits.size() > 0) {
								for (DevelopInfoJson.CompanyInfo companyInfo : developmentUnits) {
									// The second argument separates the lists: 0 for development
									// units, 1 for technical supports.
									udb.insertDevInfo(companyInfo, 0, 0, String.valueOf(areaId));
								}
							}
							if (technicalSupports != null && technicalSupports.size() > 0) {
								for (DevelopInfoJson.CompanyInfo companyInfo : technicalSupports) {
									udb.insertDevInfo(companyInfo, 1, 0, String.valueOf(areaId));
								}
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							notifyAreaChange(areaId);
						}
					}.execute();
				} else if (errorCode1 == 2) {// 应用系统正在维护
					// Codes other than 1 or 2 send no notification at all.
					notifyAreaChange(-1);
				}
			} else {
				notifyAreaChange(-1);
			}
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			notifyAreaChange(-1);
		}
	};
	
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return new MyBinder();
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		// Updates stop only here, when the last client unbinds.
		if(locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
		return super.onUnbind(intent);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public class MyBinder extends Binder {
		public LocationService getService() {
			return LocationService.this;
		}
	}
	
	/**
	 * Never returns null; before the first fix the result is "". getLatitude below follows the
	 * same rule.
	 */
	public String getLongitude() {
		if(longitude != null && !"".equals(longitude)) {
			return longitude;
		} else {
			return "";
		}
	}
	
	public String getLatitude() {
		if(latitude != null && !"".equals(latitude)) {
			return latitude;
		} else {
			return "";
		}
	}
	
	/**
	 * Observers read the id under the "areaid" key, where -1 means no area.
	 */
	private void notifyAreaChange(int areaId) {
		Bundle flag = new Bundle();
		flag.putInt("areaid", areaId);
		MyApplication.getInstance().notifyObserver(MyApplication.AREA_CHANGE, flag, null);
	}
}
