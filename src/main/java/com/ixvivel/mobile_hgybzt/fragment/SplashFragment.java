/*
 * Runs the startup screen: it asks for storage and phone-state permissions, fades the splash view
 * out over three seconds, and meanwhile restores a login from stored preferences. When the fade
 * ends, GetDevInfoTask starts a one-time background copy of the bundled databases, after which the
 * handler opens HomeActivity. Application-wide observers and a main-thread Handler connect the
 * steps: observer callbacks post message codes to mHandler, which then announces a data-packet
 * update, runs a local data update, or swaps in a backup database and moves on. One
 * RequestCallBackModel routes server responses by request flag to token, user-info and
 * standard-count handling, and writes the results into Constants and SharedPreferences.
 */
package com.ixvivel.mobile_hgybzt.fragment;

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

/**
 * @function 启动界面
 */
public class SplashFragment extends BaseFragment implements
        EasyPermissions.PermissionCallbacks {

    /**
     * Request code passed with the storage permission request made from verifyStoragePermissions.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Message codes that mHandler switches on: WHAT_1 announces a packet update, WHAT_3 runs the
     * local data update, and WHAT_4 restores a backup database and opens the home screen.
     */
    private static int WHAT_1 = 0xb9;
    private static int WHAT_2 = 0xba;
    private static int WHAT_3 = 0x111;
    private static int WHAT_4 = 0x112;

    private View view;
    private View mVSplash;

    /**
     * When true, a failed database update hides the splash view instead of moving on to the home
     * screen.
     */
    protected boolean isFirstAccessApp = true;

    private Handler mHandler;

    private UserDBOperation udb;
    private BZTSystenDBOperation bztdb;
    private ProgresssDialog mProgressDialog;

    private SharedPreferences sp;

    /**
     * token is read from preferences in onCreateView and decides whether any login is attempted;
     * lastModified is sent with the standard-count request.
     */
    private String token, lastModified;

    /**
     * Cleared by the AREA_CHANGE observer, so init then skips showing the progress dialog.
     */
    private boolean isShowDialog = true;
    /**
     * Set on the first GetDevInfoTask completion, so the database copy starts only once even
     * though the task is launched from several places.
     */
    private boolean isStartupRun = false;
    /**
     * Folder that holds jkybzt.db and its backup copy, used by the WHAT_4 handler and the
     * UPDATE_DB_FAIL observer.
     */
    private String path = Constants.SDPATH + "/.jky/" + Constants.hgybzt_filePath;
    /**
     * Adds phone-state access to the storage permissions because getDeviceID needs it to read the
     * device ID; these are requested with code 100.
     */
    private String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Two requests may follow: the activity-level storage request here, then the
        // fragment-level request in getDeviceID if any of the three permissions is missing.
        verifyStoragePermissions(getActivity());
        getDeviceID();
    }

    private void getDeviceID() {
        if (EasyPermissions.hasPermissions(getActivity(), permissions)) {
            // Constants.DEVICEID is set only when all three permissions are already granted;
            // otherwise the permission dialog is shown and the ID is not read here.
            Constants.DEVICEID = PhoneUtil.getDeviceID(getActivity());
        } else {
            requestPermissions(permissions, 100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which reports back through onPermissionsGranted
        // or onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 检查是否存在写入文件的权限，如果没有，请求用户授权
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Any exception from the permission check or request is printed and swallowed, so startup
        // continues.
        try {
            // 检查有没写权限
            int permission = ActivityCompat.checkSelfPermission(activity,
                    "android.permission.WRITE_EXTERNAL_STORAGE");
            // Both storage permissions are requested when write access is missing, even if read
            // access is already granted.
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(activity,
                        PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation uses a copy of the inflater bound to the fragment's context field.
        inflater = inflater.cloneInContext(context);

        // The inflated view is kept across onCreateView calls; a view still attached to an old
        // parent must be detached first, because Android refuses to add a view that already has a
        // parent.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_splash, container, false);
        }
        udb = UserDBOperation.getInstance(context);

        // The dialog is created only while the activity is still running.
        if (!getActivity().isFinishing()) {
            mProgressDialog = new ProgresssDialog(context);
        }
        sp = getActivity().getSharedPreferences(Constants.SP_FILE_NAME,
                Context.MODE_PRIVATE);
        // A null token means no saved login, and then the whole login block below is skipped.
        token = sp.getString(Constants.KEY_USER_TOKEN, null);
        Constants.U_USER_ID = sp.getString(Constants.KEY_USER_ID, "");

        //渐变展示启动屏
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
        // Fades from fully opaque to transparent over 3000 ms; only the end of the animation
        // matters, where GetDevInfoTask starts the database copy.
        aa.setDuration(3000);
        view.startAnimation(aa);
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GetDevInfoTask does no background work, so its onPostExecute runs on the main
                // thread right after the fade ends.
                new GetDevInfoTask().execute();
            }
        });

        mVSplash = view.findViewById(R.id.rl_splash);

        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.onAppStart();
        mPushAgent.enable();

        initView();

        // Created on the main thread without an explicit Looper, so every message below is handled
        // on the UI thread; it must exist before checkUpdate and onStart register observers that
        // post to it.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == WHAT_1) {
                    // Constants.isUpdate stays set once the packet update has been announced, so
                    // later WHAT_1 messages do not notify UPDATE_PACKET again.
                    if (!Constants.isUpdate) {
                        Constants.isUpdate = true;
                        MyApplication.getInstance().notifyObserver(Constants.UPDATE_PACKET, null, null);
                    }
                } else if (msg.what == WHAT_2) {

                } else if (msg.what == WHAT_3) {
                    // Runs the local data update and only logs its progress; no step of the splash
                    // flow waits for these callbacks.
                    AppProtectService.toUpdateLocalData(context, new
                            UpdateLocalData.UpdateCompleteListener() {

                                @Override
                                public void onLoading(long total, long current) {
                                }

                                @Override
                                public void startUpdate() {
                                    Log.w("wbing", "开始数据包更新...");
                                }

                                @Override
                                public void isFirstInit(boolean isFirst) {
                                }

                                @Override
                                public void endUpdate() {
                                    Log.w("wbing", "数据包更新完成");
                                }

                                @Override
                                public void error() {
                                    Log.e("wbing", "数据包更新出错");
                                }
                            });
                } else if (msg.what == WHAT_4) {
                    // If a backup database exists, it becomes the main database: the current
                    // jkybzt.db is deleted first so the rename can take that name, and the journal
                    // left by the backup is removed.
                    if (new File(path + File.separator + "jkybzt_backup.db").exists()) {
                        Log.w("wbing", "backup db is have");
                        FileUtils.deleteFile(path + File.separator + "jkybzt.db");
                        FileUtils.renameFile(path, "jkybzt_backup.db", "jkybzt.db");
                        FileUtils.deleteFile(path + File.separator + "jkybzt_backup.db-journal");
                    }
                    // Opens the home screen and dismisses the dialog whether or not a backup was
                    // found.
                    startNext(true);
                    if(mProgressDialog != null) mProgressDialog.dismiss();
                }
            }
        };

        // Makes sure the app's folder under the storage root exists before any database work.
        File file = new File(Constants.SDPATH + ".jky" + File.separator + context.getPackageName());
        if (!file.exists()) {
            file.mkdirs();
        }

        checkUpdate();

        // platformType defaults to 0, so a saved token with no stored type takes the plain login
        // path.
        int platformType = context.getSharedPreferences(Constants.SP_FILE_NAME,
                Context.MODE_PRIVATE).getInt("platformType", 0);

        Log.e("wbing", "登陆方式： " + platformType);
        if (!TextUtils.isEmpty(token)) {
            Constants.isupdatePersonalinfo = false;
            if (platformType == 0) {
                LoginUtils.login(context);
            } else if (platformType == 3) {
                String userName = context.getSharedPreferences(Constants.SP_FILE_NAME,
                        Context.MODE_PRIVATE).getString(Constants.KEY_USER_NAME, "");
                // The getToken request is signed with the uppercased MD5 of the user name and the
                // current time, and sends the device's unique ID and push registration ID; its
                // response arrives in callBack under the flag "getToken".
                String time = TimeUtil.longToDate(System.currentTimeMillis());
                String registrationId = UmengRegistrar.getRegistrationId(context);

                Log.e("wbing", "userName =  " + userName + "  platformType = " + platformType);
                Constants.U_PHONE_NUMBER = userName;

                MobileEduService.getInstance().getToken("getToken",
                        userName,
                        time, Utils.md5Encrypt(userName, time).toUpperCase(),
                        MyApplication.getInstance().uniqueID,
                        registrationId, "1",
                        callBack);
            } else {
                // For platformType 1 or 2 the share API checks whether the matching platform is
                // still authorized, and the third-party login runs only if it is; any other type
                // leaves flag false, so no login is attempted.
                boolean flag = false;
                if (platformType == 1) {
                    flag = UMShareAPI.get(context).isAuthorize(getActivity(), SHARE_MEDIA.QQ);
                } else if (platformType == 2) {
                    flag = UMShareAPI.get(context).isAuthorize(getActivity(), SHARE_MEDIA.WEIXIN);
                }
                Log.e("wbing", "第三方登陆是否验证：" + flag);
                if (flag) {
                    LoginUtils.thirdPartLogin(context);
                }
            }
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // These observers are registered in onStart, after onCreateView, so mHandler already
        // exists when they post to it.
        MyApplication.getInstance().registerObserver(MyApplication.AREA_CHANGE, new ObserverModeListener() {
            @Override
            public void toUpate(Bundle bundle, Object object) {
                isShowDialog = false;
            }
        });

        MyApplication.getInstance().registerObserver(MyApplication.COPY_DATA_SUCCESS, new
                ObserverModeListener() {

                    @Override
                    public void toUpate(Bundle bundle, Object object) {
                        // A finished data copy triggers the local data update through WHAT_3.
                        mHandler.sendEmptyMessage(WHAT_3);
                    }
                });

        MyApplication.getInstance().registerObserver(MyApplication.UPDATE_DB_SUCCESS, new
                ObserverModeListener() {

                    @Override
                    public void toUpate(Bundle bundle, Object object) {
                        Log.e("wbing", "MyApplication.insertCount = " + MyApplication.insertCount);
                        Log.e("wbing", "insertCount = " + object);
                        // object is expected to be the finished insert count as an Integer; for
                        // example, with MyApplication.insertCount at 5, an object of 5 sends
                        // WHAT_4 and an object of 4 does nothing.
                        if (MyApplication.insertCount == (int) object) {
                            mHandler.sendEmptyMessage(WHAT_4);
                        }
                    }
                });

        //检查本地数据包更新启动主界面
        MyApplication.getInstance().registerObserver(MyApplication.UPDATE_DB_FAIL, new ObserverModeListener() {
            @Override
            public void toUpate(Bundle bundle, Object object) {
                // On a failed update the backup and its journal are deleted, so the current
                // jkybzt.db is kept and the WHAT_4 restore has nothing to swap in.
                if (new File(path + File.separator + "jkybzt_backup.db").exists()) {
                    Log.w("wbing", "backup db is have");
                    FileUtils.deleteFile(path + File.separator + "jkybzt_backup.db");
                    FileUtils.deleteFile(path + File.separator + "jkybzt_backup.db-journal");
                }

                // Waits 1500 ms, then either hides the splash view or opens the home screen,
                // depending on isFirstAccessApp.
                mHandler.postDelayed(new Runnable() {
                    @Override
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
     * 获取规范统计数量
     */
    private void getStandardCountInfo() {
        // An empty string is sent when no lastModified is stored yet; each successful response
        // stores the server's value for the next call.
        lastModified = sp.getString(Constants.KEY_LASTMODIFIED, "");
        MobileEduService.getInstance().getStandardCountInfo("getStandardCountInfo", lastModified, callBack);
    }

    /**
     * Nothing happens when flag is false; when it is true, the standard-count request is sent
     * before the activity check, so it goes out even if the fragment has already detached.
     */
    private void startNext(boolean flag) {
        if (flag) {
            getStandardCountInfo();
            Intent intent = new Intent(context, HomeActivity.class);
            Log.e("wbing", "getActivity() is null ?   " + (getActivity() == null));
            // The home screen is opened and the splash activity finished only while the fragment
            // is still attached.
            if (getActivity() != null) {
                startActivity(intent);
                getActivity().finish();
            }
        }
    }

    private void checkUpdate() {
        //检查更新
        MyApplication.getInstance().registerObserver(MyApplication.CHECK_UPDATE, new
                ObserverModeListener() {

                    @Override
                    public void toUpate(Bundle bundle, Object object) {
                        mHandler.sendEmptyMessage(WHAT_4);
                    }
                });

        MyApplication.getInstance().registerObserver(Constants.UPDATE_PACKET, new
                ObserverModeListener() {

                    @Override
                    public void toUpate(Bundle bundle, Object object) {
                        // The local data update runs only once MyApplication.isFinish reports that
                        // the application is ready.
                        if (MyApplication.isFinish) {
                            mHandler.sendEmptyMessage(WHAT_3);
                        }
                    }
                });
    }

    /**
     * Copies the bundled databases out of the assets, merges the user data, and deletes the copied
     * user database only if writeData reports success. It then posts WHAT_1 and WHAT_4 on the main thread.
     */
    private class copyDbFileTask extends AsyncTask<Void, Void, Object> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<StandardInspectionRecord> doInBackground(Void... arg0) {
            // Asset files are extracted first, and then the user and area databases are copied;
            // writeData then merges the user data using those copies.
            OperateDbFile.getAsset(context);

            UserDBOperation userdb = UserDBOperation.getInstance(context);
            userdb.copyDataBase(context);
            AreaDBOperation adb = AreaDBOperation.getInstance(context);
            adb.copyAreaDb(context);
            boolean flag = userdb.writeData(context);
            if (flag) {
                userdb.deleteDataBase(context);
            }
            // No result is produced; onPostExecute ignores its argument.
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // WHAT_1 is queued before WHAT_4, so the packet-update announcement is handled before
            // the home screen opens.
            Message msg = new Message();
            msg.what = WHAT_1;
            msg.obj = true;
            mHandler.sendMessage(msg);
            mHandler.sendEmptyMessage(WHAT_4);
        }
    }

    private void initView() {
        // Applied in onCreateView and again when startup runs, so the splash view always shows the
        // default background.
        mVSplash.setBackgroundResource(R.drawable.splash_default_bg);
    }

    private void init() {
        // The dialog is shown unless an area change has already been reported; the copy task
        // starts either way.
        if (isShowDialog)
            mProgressDialog.show();
        new copyDbFileTask().execute();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }


    class GetDevInfoTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... arg0) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The task can be started from the animation end, a failed getToken result and any
            // request failure; for example, if the fade ends first and getToken fails later, the
            // second run returns here and the copy does not start twice.
            if (isStartupRun) {
                return;
            }
            isStartupRun = true;
            initView();
            init();
            // WHAT_4 is sent by the copy task once it has finished, so the home screen opens
            // after the databases are in place.
        }
    }

    /**
     * Created with the fragment, so it exists before onCreateView sends the first request; every
     * request in this class passes it and is told apart by its request flag.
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
            String flag = responseInfo.getRequestFlag();
            // An empty result is ignored; a JSON error is printed and also leaves startup to the
            // animation-end path.
            if ("getToken".equals(flag)) {
                if (!TextUtils.isEmpty(result)) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(result);
                        int errorCode = object.getInt("errorCode");
                        // An errorCode of 1 saves the new token synchronously with commit and
                        // requests user info through the same callback; any other code calls
                        // GetDevInfoTask, which returns early if startup has already run.
                        if (errorCode == 1) {
                            Constants.U_TOKEN = object.getString("token");
                            context.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE)
                                    .edit().putString(Constants.KEY_USER_TOKEN, Constants.U_TOKEN).commit();
                            MobileEduService.getInstance().getUserInfo("getUserInfo",
                                    Constants.U_TOKEN, callBack);
                        } else {
                            new GetDevInfoTask().execute();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if ("getUserInfo".equals(flag)) {
                if ("1".equals(errorCode)) {
                    UserEntity ue = JsonParse.toObject(responseInfo.result,
                            UserEntity.class);
                    Constants.U_NICK_NAME = ue.user.displayname;
                    Constants.U_IMG_URL = ue.user.imgurl;
                    // userType arrives as a string and is parsed to an int before being stored in
                    // Constants and preferences.
                    Constants.U_USER_TYPE = Integer.parseInt(ue.user.userType);
                    // An organization name already set in Constants is kept; the server value
                    // fills it only when it is empty.
                    if (TextUtils.isEmpty(Constants.U_ORGRNAME))
                        Constants.U_ORGRNAME = ue.user.orgrname;
                    Constants.U_INTEGRAL = String.valueOf(ue.user.integral);
                    Constants.U_BALANCE = ue.user.balance;
                    Constants.U_ISSIGN = ue.user.isSign;
                    context.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE)
                            .edit().putInt(Constants.KEY_USER_TYPE, Constants.U_USER_TYPE).apply();
                }
            } else if ("getStandardCountInfo".equals(flag)) {
                if ("1".equals(errorCode)) {
                    Log.e("wbing", "result is " + result);

                    StandardCountNet standardCountNet = JsonParse.toObject(result, StandardCountNet.class);
                    // The new lastModified is stored even when no counts changed, so the next
                    // request starts from this point.
                    sp.edit().putString(Constants.KEY_LASTMODIFIED, standardCountNet.lastModified)
                            .apply();

                    if (standardCountNet.data != null && standardCountNet.data.size() > 0) {
                        bztdb = BZTSystenDBOperation.getInstance(context);

                        // The per-standard count updates run on a separate thread so the database
                        // writes stay off the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (StandardCountNet.StdCountInfoNet info : standardCountNet.data) {
                                    bztdb.updateStandard(info._id, info.readCount, info.downloadCount, info.collectCount);
                                }
                            }
                        }).start();
                    }
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // Any failed request, including the standard-count one, calls GetDevInfoTask; after
            // the first startup run this returns immediately.
            new GetDevInfoTask().execute();
        }
    };
}
