/*
 * Runs the splash screen: while the layout fades out over three seconds it starts a login for any
 * saved token, and when the fade ends it copies the bundled databases in the background, swaps in
 * a backup database if one exists, then opens HomeActivity and finishes the host activity. Control
 * passes through one main-thread Handler: the copy task and the application's observer callbacks
 * post message codes to it, and its WHAT_4 branch is the step that navigates. GetDevInfoTask is
 * the single entry to the copy work, and its isDevInfoStarted flag makes repeated triggers run
 * that work only once. Login results are written into static Constants fields and shared
 * preferences for later screens.
 */
package com.ixvivel.mobile_hgybzt.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.HomeActivity;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.bean.StandardCountNet;
import com.ixvivel.mobile_hgybzt.bean.StandardInspectionRecord;
import com.ixvivel.mobile_hgybzt.db.AreaDBOperation;
import com.ixvivel.mobile_hgybzt.db.BZTSystenDBOperation;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.dialog.ProgresssDialog;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.net.UpdateLocalData;
import com.ixvivel.mobile_hgybzt.net.download.AppProtectService;
import com.ixvivel.mobile_hgybzt.net.info.UserEntity;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.FileUtils;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;
import com.ixvivel.mobile_hgybzt.util.OperateDbFile;
import com.ixvivel.mobile_hgybzt.util.PhoneUtil;
import com.ixvivel.mobile_hgybzt.util.TimeUtil;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class SplashFragmet extends BaseFragment implements EasyPermissions.PermissionCallbacks{
	/**
	 * Created in onCreateView on the main thread, so every message and postDelayed runnable below
	 * runs there; the observers registered in checkUpdate and onStart post to it and assume it is
	 * already set.
	 */
	private Handler mHandler;
	/**
	 * Read by the UPDATE_DB_FAIL handler: while true the splash view is hidden instead of
	 * navigating; nothing in this class sets it to false.
	 */
	protected boolean isFirstAccessApp = true;
	private View mVSplash;
	private SharedPreferences sp;
	private String token;
	/**
	 * Message codes told apart in handleMessage; WHAT_1 triggers the packet-update notification
	 * and WHAT_2 is handled with no action.
	 */
	private static int WHAT_1 = 185;
	private static int WHAT_2 = 186;
	private View view;
	/**
	 * WHAT_3 starts the local data update; WHAT_4 finishes the database swap and leaves the splash
	 * screen.
	 */
	private static int WHAT_3 = 273;
	private static int WHAT_4 = 274;
	/**
	 * Cleared by an AREA_CHANGE notification, which makes init skip showing the progress dialog.
	 */
	private boolean isShowDialog = true;
	private UserDBOperation udb;
	private BZTSystenDBOperation bztdb;
	private ProgresssDialog mProgressDialog;
	/**
	 * Directory holding jkybzt.db and its jkybzt_backup.db replacement, used by the WHAT_4 and
	 * UPDATE_DB_FAIL steps.
	 */
	private String path = Constants.SDPATH + "/.jky/" + Constants.hgybzt_filePath;
	private String lastModified;
	/**
	 * Guard that makes GetDevInfoTask's work run once per fragment instance.
	 */
	private boolean isDevInfoStarted = false;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Storage is requested through the activity, so that result goes to the activity's
		// callback; the device ID request below goes through the fragment and returns to
		// onRequestPermissionsResult here.
		verifyStoragePermissions(getActivity());
		getDeviceID();
	}

	/**
	 * All three must already be granted before the device ID is read.
	 */
	private String[] permissions = new String[]{
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE
	};

	/**
	 * Sets Constants.DEVICEID only when every permission is already held; otherwise it asks with
	 * request code 100 and leaves DEVICEID unchanged, and the empty onPermissionsGranted does not
	 * read it afterwards.
	 */
	private void getDeviceID() {
		if (EasyPermissions.hasPermissions(getActivity(), permissions)) {
			Constants.DEVICEID = PhoneUtil.getDeviceID(getActivity());
		}else {
			requestPermissions(permissions, 100);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Hands the result to EasyPermissions, which calls onPermissionsGranted or
		// onPermissionsDenied on this fragment.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> list) {
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> list) {
	}

	private static final int REQUEST_EXTERNAL_STORAGE = 1;  
    private static String[] PERMISSIONS_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE",  
            "android.permission.WRITE_EXTERNAL_STORAGE"};  
    /**
     * Only WRITE_EXTERNAL_STORAGE is checked; if it is missing, both storage permissions are
     * requested with code 1. Any exception is printed and swallowed so startup continues.
     */
    public static void verifyStoragePermissions(Activity activity) {  
  
        try {  
            //检测是否有写的权限  
            int permission = ActivityCompat.checkSelfPermission(activity,  
                    "android.permission.WRITE_EXTERNAL_STORAGE");  
            if (permission != PackageManager.PERMISSION_GRANTED) {  
                // 没有写的权限，去申请写的权限，会弹出对话框  
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);  
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
        }   
    } 

	@SuppressLint("DefaultLocale")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Inflates with the fragment's context field rather than the inflater's own context.
		inflater = inflater.cloneInContext(context);
		// A view kept from an earlier onCreateView is reused, but it must first be detached from
		// its old parent, since a view that already has a parent cannot be added to a new
		// container.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.fragment_splash, container, false);
		}

		udb = UserDBOperation.getInstance(context);

		mProgressDialog = new ProgresssDialog(context);

		sp = getActivity().getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE);
		// A missing token is null, which skips the automatic login at the end of this method.
		token = sp.getString(Constants.KEY_USER_TOKEN, null);
		Constants.U_USER_ID = sp.getString(Constants.KEY_USER_ID, "");
		
		AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);//透明度从1->0则不透明->透明
		aa.setDuration(3000);// 持续时间
		view.startAnimation(aa);

		// The end of the fade, three seconds later, is what starts GetDevInfoTask and so the
		// database copy; mHandler is assigned below long before that.
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				new GetDevInfoTask().execute();
			}
		});

		// Must be found before initView, which sets its background.
		mVSplash = view.findViewById(R.id.rl_splash);
		PushAgent mPushAgent = PushAgent.getInstance(context);
		// app启动后，统计一次用户活跃度
		mPushAgent.onAppStart();
		mPushAgent.enable();
		/** END,用户数据统计相关 */

		initView();
		// No Looper is passed, so the Handler binds to the looper of the calling main thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == WHAT_1) {
					// The UPDATE_PACKET notification fires only while Constants.isUpdate is false;
					// the first WHAT_1 sets it, so later ones do nothing.
					if (!Constants.isUpdate) {
						Constants.isUpdate = true;
						MyApplication.getInstance().notifyObserver(Constants.UPDATE_PACKET, null, null);
					}
				} else if (msg.what == WHAT_2) {

				} else if (msg.what == WHAT_3) {
					// Starts the local data update; the listener only logs progress and ignores
					// the loaded byte counts.
					AppProtectService.toUpdateLocalData(context, new UpdateLocalData.UpdateCompleteListener() {

						@Override
						public void onLoading(long arg0, long arg1) {}

						@Override
						public void isFirstInit(boolean arg0) {}

						@Override
						public void error() {
							Log.e("wbing", "数据包更新出错");
						}

						@Override
						public void endUpdate() {
							Log.w("wbing", "数据包更新完成");
						}

						@Override
						public void startUpdate() {
							Log.w("wbing", "开始数据包更新...");
						}
					});
				} else if (msg.what == WHAT_4) {
					//网络请求处理完毕
					if(new File(path + File.separator + "jkybzt_backup.db").exists()) {;
						Log.w("wbing" , "backup db is have");
						// A finished backup replaces the live database: the old jkybzt.db is
						// deleted, the backup is renamed to it, and the backup's journal file is
						// removed so none is left beside it.
						FileUtils.deleteFile(path + File.separator + "jkybzt.db");
						FileUtils.renameFile(path, "jkybzt_backup.db", "jkybzt.db");
						FileUtils.deleteFile(path + File.separator + "jkybzt_backup.db-journal");
					}
					// Navigation happens whether or not a backup existed; the dialog is dismissed
					// after startNext, so it stays up until HomeActivity has been started.
					startNext(true);

					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
				}
			}
		};
		// Makes sure the package's directory under .jky exists, creating any missing parents.
		File file = new File(Constants.SDPATH +".jky"+File.separator +context.getPackageName());
		if (!file.exists()) {
			file.mkdirs();
		}
		// Must follow the Handler assignment because the observers it registers post to mHandler.
		checkUpdate();
		
		// Saved login method, default 0: 0 uses LoginUtils.login, 3 requests a fresh token for the
		// saved user name, and 1 and 2 check QQ or WeChat authorization; other values do nothing.
		int platformType = context.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE).getInt("platformType", 0);
		boolean isLoginSuccess = false;
		Log.e("wbing", "登陆方式： " + platformType);
		if (!TextUtils.isEmpty(token)) {
			Constants.isupdatePersonalinfo = false;
			if (platformType == 0) {
				LoginUtils.login(context);
			} else {
				if(platformType == 3) {
					final String username = context.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE).getString(Constants.KEY_USER_NAME,"");
					// The request is signed with the upper-cased MD5 of the user name and this
					// timestamp; the reply arrives in callBack under the getToken flag.
					String time = TimeUtil.longToDate(System.currentTimeMillis());
					String device_token = UmengRegistrar.getRegistrationId(context);

					Log.e("wbing", "userName =  " + username + "  platformType = " + platformType);
					Constants.U_PHONE_NUMBER = username;
					MobileEduService.getInstance().getToken("getToken", username, time,
							Utils.md5Encrypt(username, time).toUpperCase(), MyApplication.getInstance().uniqueID,
							device_token, "1", callBack);
				} else {
					if(platformType == 1) {
						isLoginSuccess = UMShareAPI.get(context).isAuthorize(getActivity(), SHARE_MEDIA.QQ);
					} else if(platformType == 2) {
						isLoginSuccess = UMShareAPI.get(context).isAuthorize(getActivity(), SHARE_MEDIA.WEIXIN);	
					}
					Log.e("wbing", "第三方登陆是否验证：" + isLoginSuccess);
					// Third-party login proceeds only if the platform still reports the app as
					// authorized.
					if(isLoginSuccess) {
						LoginUtils.thirdPartLogin(context);
					}
				}
			}
		}
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// These observers are registered on each onStart; they turn off the dialog, start the data
		// update, or decide when to leave the splash screen.
		MyApplication.getInstance().registerObserver(MyApplication.AREA_CHANGE, new ObserverModeListener() {
			@Override
			public void toUpate(Bundle bundle, Object o) {
				isShowDialog = false;
			}
		});
		MyApplication.getInstance().registerObserver(MyApplication.COPY_DATA_SUCCESS, new ObserverModeListener() {
			@Override
			public void toUpate(Bundle bundle, Object o) {
				mHandler.sendEmptyMessage(WHAT_3);
			}
		});
		MyApplication.getInstance().registerObserver(MyApplication.UPDATE_DB_SUCCESS, new ObserverModeListener() {//是否完成插入数据库
			@Override
			public void toUpate(Bundle bundle, Object o) {
				Log.e("wbing", "MyApplication.insertCount = " + MyApplication.insertCount);
				Log.e("wbing", "insertCount = " + o);
				// o carries the expected insert count as an Integer, which the cast unboxes. The
				// splash moves on only once MyApplication.insertCount has reached it; for example,
				// with 5 expected inserts, the success notification at which insertCount equals 5
				// sends WHAT_4.
				if(MyApplication.insertCount == (int)o) {
					mHandler.sendEmptyMessage(WHAT_4);//全部插入完成后进入下一步
				}
			}
		});
		
		MyApplication.getInstance().registerObserver(MyApplication.UPDATE_DB_FAIL, new ObserverModeListener() {
			//启动页广告显示完当前页消失
			@Override
			public void toUpate(Bundle bundle, Object o) {
				// On failure the backup is discarded, so the existing jkybzt.db stays in use.
				if(new File(path + File.separator + "jkybzt_backup.db").exists()) {
					Log.w("wbing" , "backup db is have");
					FileUtils.deleteFile(path + File.separator + "jkybzt_backup.db");
					FileUtils.deleteFile(path + File.separator + "jkybzt_backup.db-journal");
				}
				// Waits 1.5 seconds, then either hides the splash view or navigates.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						if (isFirstAccessApp) {
							mVSplash.setVisibility(View.GONE);
						} else {
							startNext(true);
						}
					}
				}, 1500);
			}
		});
	}

	/**
	 * Shared by the getToken, getUserInfo and getStandardCountInfo requests; requestFlag tells
	 * which reply arrived.
	 */
	RequestCallBackModel<String> callBack = new RequestCallBackModel<String>() {
		@Override
		public void onStart() {
			super.onStart();

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String result = responseInfo.result;
			String requestFlag = responseInfo.getRequestFlag();

			if ("getToken".equals(requestFlag)) {

				if (!TextUtils.isEmpty(result)) {
				
					try {
						JSONObject jsonObject = new JSONObject(result);
						int errorCode = jsonObject.getInt("errorCode");
						// errorCode 1 means success: the token is saved both in Constants and in
						// preferences, then user details are fetched with it. Any other code falls
						// back to GetDevInfoTask, which starts the copy if it has not started yet.
						if (errorCode == 1) {
							Constants.U_TOKEN = jsonObject.getString("token");
							context.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE).edit()
									.putString(Constants.KEY_USER_TOKEN, Constants.U_TOKEN).commit();
							MobileEduService.getInstance().getUserInfo("getUserInfo", Constants.U_TOKEN, callBack);
						} else {
							new GetDevInfoTask().execute();
						}
					} catch (JSONException e) {
						// Malformed JSON is only logged; no fallback task runs in that case.
						e.printStackTrace();
					}

				}

			} else if ("getUserInfo".equals(requestFlag)) {
				// Compares an errorCode string from outside this method, not the int parsed in the
				// getToken branch.
				if ("1".equals(errorCode)) {
					UserEntity parseObject = JsonParse.toObject(responseInfo.result, UserEntity.class);
					Constants.U_NICK_NAME = parseObject.user.displayname;
					Constants.U_IMG_URL = parseObject.user.imgurl;
					Constants.U_USER_TYPE = Integer.parseInt(parseObject.user.userType);
					// An organization name that is already set is kept.
					if (TextUtils.isEmpty(Constants.U_ORGRNAME)) {
						Constants.U_ORGRNAME = parseObject.user.orgrname;
					}
					Constants.U_INTEGRAL = String.valueOf(parseObject.user.integral);
					Constants.U_BALANCE = parseObject.user.balance;
					Constants.U_ISSIGN = parseObject.user.isSign;
					context.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE).edit()
					.putInt(Constants.KEY_USER_TYPE, Constants.U_USER_TYPE).commit();
				}
			} else if("getStandardCountInfo".equals(requestFlag)) {
				if("1".equals(errorCode)) {
					Log.e("wbing", "result is " + result);
					final StandardCountNet standardCountNet = JsonParse.toObject(result, StandardCountNet.class);
					// The new lastModified is saved before the counts are applied, so the next
					// request sends it even when the data list is empty.
					sp.edit().putString(Constants.KEY_LASTMODIFIED, standardCountNet.lastModified).commit();
					if (standardCountNet.data != null && standardCountNet.data.size() > 0) {
						bztdb = BZTSystenDBOperation.getInstance(context);
						// Counts are written on a separate thread to keep database work off the
						// main thread; each record updates its read, download and collect counts
						// by id.
						new Thread(new Runnable() {
							@Override
							public void run() {
								for (StandardCountNet.StdCountInfoNet stdCountInfoNet : standardCountNet.data) {
									bztdb.updateStandard(stdCountInfoNet._id, stdCountInfoNet.readCount, stdCountInfoNet.downloadCount, stdCountInfoNet.collectCount);
								}
							}
						}).start();
					}
				}
			}
		}
		@Override
		public void onFailure(HttpException error, String msg) {
			// Any network failure starts the same fallback as a rejected token.
			new GetDevInfoTask().execute();
		}
	};

	private void getStandardCountInfo() {
		// Empty string on the first run, when no lastModified has been saved yet.
		lastModified = sp.getString(Constants.KEY_LASTMODIFIED, "");
		MobileEduService.getInstance().getStandardCountInfo("getStandardCountInfo", lastModified, callBack);	
	}

	/**
	 * With jump false nothing happens. When true, it sends the count request, then starts
	 * HomeActivity and finishes the host, skipping both if the fragment is no longer attached.
	 */
	private void startNext(boolean jump) {
		if (jump) {
			getStandardCountInfo();
			Intent mIntent = new Intent(context, HomeActivity.class);
			Log.e("wbing", "getActivity() is null ?   " + (getActivity() == null));
			if (getActivity() != null) {
				startActivity(mIntent);
				getActivity().finish();
			}
		}

	}

	/**
	 * 检查更新
	 */
	private void checkUpdate() {
		// CHECK_UPDATE goes straight to WHAT_4, without waiting for the copy.
		MyApplication.getInstance().registerObserver(MyApplication.CHECK_UPDATE, new ObserverModeListener() {
			@Override
			public void toUpate(Bundle bundle, Object o) {
				mHandler.sendEmptyMessage(WHAT_4);
			}
		});

		MyApplication.getInstance().registerObserver(Constants.UPDATE_PACKET, new ObserverModeListener() {
			@Override
			public void toUpate(Bundle bundle, Object o) {
				// Starts the data update only once MyApplication.isFinish is set; otherwise the
				// notification is dropped.
				if (MyApplication.isFinish) {
					mHandler.sendEmptyMessage(WHAT_3);
				}
			}
		});
	}

	private void initView() {
		mVSplash.setBackgroundResource(R.drawable.splash_default_bg);
	}

	/**
	 * Shows the progress dialog unless an area change turned it off, then starts the database
	 * copy; WHAT_4 dismisses the dialog later.
	 */
	private void init() {
		if (isShowDialog) {
			mProgressDialog.show();
		}
		new copyDbFileTask().execute();
	}

	/**
	 * 拷贝数据库，任务
	 */
	private class copyDbFileTask extends AsyncTask<Void, Void, Object> {

		@Override
		protected void onPreExecute() {
		}

		/**
		 * Runs off the main thread: extracts assets, copies the user and area databases, and
		 * deletes the user database copy when writeData succeeds. The declared List return type
		 * narrows Object, and the result is always null.
		 */
		@Override
		protected List<StandardInspectionRecord> doInBackground(Void... unused) {
			OperateDbFile.getAsset(context);
			UserDBOperation db = UserDBOperation.getInstance(context);// 初始化user数据库
			db.copyDataBase(context);
			AreaDBOperation.getInstance(context).copyAreaDb(context);// 拷贝地区数据库

			if (db.writeData(context)) {
				db.deleteDataBase(context);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Both messages go to the same queue, so the WHAT_1 update notification is handled
			// before WHAT_4 navigates; the handler never reads msg.obj.
			Message msg = new Message();

			msg.what = WHAT_1;
			msg.obj = true;
			mHandler.sendMessage(msg);
			mHandler.sendEmptyMessage(WHAT_4);
		}
	}

	/**
	 * Has no background work and exists to run its onPostExecute on the main thread. The animation
	 * end, a rejected token and a failed request all execute it, and the flag lets only the first
	 * of these call init.
	 */
	class GetDevInfoTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... unused) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (isDevInfoStarted) {
				return;
			}
			isDevInfoStarted = true;
			initView();
			init();
			// WHAT_4 is sent by the copy task once it has finished.
		}
	}
}
