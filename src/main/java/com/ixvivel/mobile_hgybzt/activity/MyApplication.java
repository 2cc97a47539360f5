/*
 * Sets up the process-wide application object. On start it installs multidex, sets up the speech,
 * analytics, social share, business and map SDKs, loads saved user fields into Constants, and
 * keeps itself and its application context in static fields for global access. It also holds state
 * that many screens share: a lazily built HTTP client, a list of activities that exit() finishes
 * before ending the process, and two event registries keyed by int codes. registerSingleObserver
 * and updateObserver keep one listener per code, while registerObserver, unRegisterObserver and
 * notifyObserver keep a list per code and lock on that map. The static accessors return null until
 * onCreate has run.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.baidu.mapapi.SDKInitializer;
import com.iflytek.cloud.SpeechUtility;
import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.PhoneUtil;
import com.ixvivel.mobile_hgybzt.util.living.InitBusinessHelper;
import com.lidroid.xutils.HttpUtils_2;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application {
    // 特殊检查、商品团购跳转
    public static final int PRO_AND_CKRECORD = 8000;
    // 拖拽不良行为排放与纠正记录标准
    public static final int CCJLBZPB = 8002;
    // 拖拽不良行为排放与纠正记录
    public static final int ADDBZPB = 8004;
    // 删除不良行为排放与纠正记录
    public static final int DELETEBZPB = 8038;
    // 处罚记录标准
    public static final int ADDCCJLBZPB = 8001;
    // 处罚记录
    public static final int UPDATEFCJLUPDATE = 8003;
    // 删除处罚记录
    public static final int FCJLUPDATE = 8005;
    // 项目
    public static final int PROJECT = 8006;
    // 删除技术法规更新
    public static final int UPDATEFCJLUPDATEOK = 8007;


    /** 登录状态改变的通知 **/
    public static final int LOGIN_STATE_CHANGED = 8008;

    /** 今日复查通知刷新主页 **/
    public static final int TODAY_RECHECK = 8009;
    /** 家庭成员编辑栏，刷新本地成员库 **/
    public static final int UPDATE_EQ = 8010;
    /** 当积分发生变化时，通知我的页面对应的改变状态 **/
    public static final int UPDATE_SCORE = 8011;
    /** 检查更新 **/
    public static final int CHECK_UPDATE = 8012;
    /** 当本地标准sqlite数据库发生变化，比如新增标准，下载标准，之后就要通知变化 **/
    public static final int STANDARD_UPDATE = 8013;
    /** 显示重点巡检项 **/
    public static final int MAINPROJECTCHANGE = 8014;
    /** 在首页显示重点项目 **/
    public static final int LOAD_PROJECT = 8015;
    /** 点击首页餐饮监察图标 **/
    public static final int TO_NORMALCHECK = 8016;
    /** 点击首页特殊监察图标 **/
    public static final int TO_SPECIALCHECK = 8017;
    /** 特殊监察和企业国标更新 **/
    public static final int TO_QYGB = 8018;
    /** 特众签名添加到数据库 **/
    public static final int ITEM_ADD_DB_CHANGE = 8019;
    /** 保存特殊检查到数据库 **/
    public static final int UPLOAD_SPECIAL_CHECK = 8020;
    /** 我的收藏改变 **/
    public static final int MY_FAVORITE_CHANGE = 8021;
    /** 特殊监察抽屉改变 **/
    public static final int SPECIAL_CHECK_CHANGE = 8022;
    /** 国标抽屉发生改变 **/
    public static final int STANDARD_FEEDBACK_CHANGE = 8023;
    /** 专业反馈抽屉发生改变 **/
    public static final int EXPERT_FEEDBACK_CHANGE = 8024;
    /** 地区抽屉的地址发生改变 **/
    public static final int AREA_CHANGE = 8025;
    /** 首页充值完成 积分数量改变 **/
    public static final int COUNT_CHANGE = 8026;
    /** 首页领取积分变化 **/
    public static final int RECEIVE_DATA_CHANGE = 8027;
    /** 退出登录通知 **/
    public static final int LOGOUT = 8028;
    /** 首页重点项目 积分变化 **/
    public static final int NEWS_STATE_CHANGE = 8029;
    /** 我的页面,点击重点披露解析界面完成后 **/
    public static final int NEWS_STATE_CHANGE_MY = 8030;
    /** 收藏,最新披露中，重点披露界面 无数据 **/
    public static final int TRAILER_LIST_CHANGE = 8031;
    /** 用户关注状态改变 **/
    public static final int CONCERN_STATUS_CHANGE = 8032;
    /** 关注列表发生变化时 **/
    public static final int CONCERN_LIVE_LIST_CHANGE = 8033;
    /** 门店预约状态改变 **/
    public static final int RESERVATION_STATUS_CHANGE = 8034;
    /** 章节购买状态改变 **/
    public static final int CHAPTER_STATE_CHANGE = 8035;
    /** 标准下载状态改变 **/
    public static final int STANDARD_DOWNLOAD_STATE_CHANGE = 8036;
    /** 本书标准下载记录发生变化 **/
    public static final int DOWNLOAD_RECORD_CHANGE = 8037;
    /** 标准数据库购买状态改变时 **/
    public static final int BUY_STATE_CHANGE = 8039;
    /** 用户登录成功之后，刷新购买状态 **/
    public static final int LOGIN_SUCCESS = 8040;
    /** 用户登录切换账号之后，刷新购买状态 **/
    public static final int REFRESH_VIEW = 8041;
    /** 投标箱或标准，强制更新购买状态,调取结算界面 **/
    public static final int BALLOT_BOX_STANDARD_CHANGE = 8043;
    /** 历史记录发生变化,比如清空、删除某几条记录 **/
    public static final int HISTORY_RECORD_CHANGE = 8044;
    /** 复制数据库成功 **/
    public static final int COPY_DATA_SUCCESS = 8046;
    /** 更新数据库失败 **/
    public static final int UPDATE_DB_FAIL = 8048;
    /** 更新数据库成功 **/
    public static final int UPDATE_DB_SUCCESS = 8049;
    /** 余额充值成功 **/
    public static final int BALANCE_CHANGE = 8050;

    /** 余额充值成功 **/
    public static final int RECHARGE_PAY_SUCCESS = 8051;

    /** 网络状态发生变化 **/
    public static final int NET_CONN_STATE_CHANGE = 8052;

    /** 下载记录 个数变化 **/
    public static final int COUNT_INFO_CHANGE = 8053;

    /** 地址列表发生变化,比如刷新、添加地址等 **/
    public static final int ADDRESS_LIST_CHANGE = 8054;

    /** 购物车列表发生变化,点击编辑等 **/
    public static final int SHOPPING_CART_COUNT_CHANGE = 8055;

    /** 商品书籍加入购物车 **/
    public static final int SHOPPING_CART_CHANGE = 8056;

    /** 商店购买状态发生变化 **/
    public static final int BOOKSTORE_BUY_STATE_CHANGE = 8057;

    /** 支付成功之后，刷新商品的购买状态 **/
    public static final int STANDARD_BUY_STATE_CHANGE = 8059;

    /** 商店某一个子项发生了改变 **/
    public static final int EDIT_SUB_ITEM = 8060;

    /** 发货状态不同,待付款，待发货，待收货 **/
    public static final int ORDER_LIST_CHANGE = 8062;

    /** 返回商品购买分类列表 **/
    public static final int TO_CATEGORY = 8063;

    /** 射线分类界面 选中条目个数改变 **/
    public static final int CATEGORY_STANDARD_UPDATE_VIEW = 8042;

    /** 收藏删除 条目个数事件处理 **/
    public static final int FAVORITE_RECORD_SELECT_COUNT_CHANGE = 8064;

    /** 浏览记录删除 条目个数事件处理 **/
    public static final int BROWSE_RECORD_SELECT_COUNT_CHANGE = 8065;

    /** 书店数量发生变化 **/
    public static final int BOOK_STORE_COUNT_CHANGE = 8068;

    /** 设置默认地址 **/
    public static final int ADDRESS_EMPTY = 8069;
    /**
     * 阅读界面文章用
     **/
    public static final int STD_READ_VIEW_CHANGE = 8070;
    /**
     * 阅读界面文章用
     **/
    public static final int STANDARD_ITEM_FEDDBACK_CHANGE = 8070;
    /**
     * 下载记录暂停
     **/
    public static final int DOWNLOAD_RECORD_PAUSE = 8071;

    /**
     * 下载记录成功
     **/
    public static final int DOWNLOAD_RECORD_SUCCESS = 8072;


    /**
     * 本书标准下载,暂停事件
     **/
    public static String DOWNLOAD_APP_STOP = "stop.download";

    /**
     * Application context captured in onCreate; getContext returns null to any caller that runs
     * before that assignment.
     */
    private static Context context;

    /**
     * What codes in the 9990s, kept apart from the 8000-range event codes declared above.
     */
    public final static int WHAT_SHOW_PROGRESS = 9999;

    public final static int WHAT_TOAST_INFO = 9994;

    public final static int WHAT_ALERT_ERROR = 9996;

    public final static int WHAT_CLOSE_PROGRESS = 9998;


    /**
     * Activities handed to addActivity; exit() walks this list and skips null entries.
     */
    private List<Activity> activityList = new ArrayList<Activity>();

    /**
     * Set to this object in onCreate; getInstance returns null before that point.
     */
    private static MyApplication instance;

    /**
     * Created on the first call to getHttpUtils and then reused by every caller.
     */
    private HttpUtils_2 httpUtils;

    /**
     * Starts empty and is replaced in onCreate by the value from PhoneUtil.getUniqueID.
     */
    public String uniqueID = "";


    /**
     * 当前下载的总数量
     **/
    public static int insertCount;

    /**
     * 用以标记是否退出APP
     **/
    public static boolean isFinish = true;


    /**
     * Order matters where a later step reads an earlier one: instance must be set before the
     * analytics init receives it, and context must be set before InitBusinessHelper.initApp is
     * given it, or both would receive null.
     */
    @Override
    public void onCreate() {
        // The speech utility is created before super.onCreate, with the app id read from string
        // resources and passed as an "appid=" parameter string.
        SpeechUtility.createUtility(MyApplication.this, "appid="
                + getString(R.string.app_id));
        super.onCreate();
        instance = this;

        // 统计SDK初始化
        JAnalyticsInterface.init(instance);
        JAnalyticsInterface.setDebugMode(true);

        uniqueID = PhoneUtil.getUniqueID(this);
        context = this.getApplicationContext();
        // 初始化用户基本内容
        initUserData();

        // 分享
        UMShareAPI.get(this);
        // The share debug flag and platform keys are set after the share API instance has been
        // obtained.
        Config.DEBUG = true;
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");


        InitBusinessHelper.initApp(context);
        SDKInitializer.initialize(this);

    }

    /**
     * 初始化用户基本内容
     *
     * @Title: initUserData
     */
    private void initUserData() {
        // Each read passes the current Constants value as its default, so a key missing from the
        // private preferences file leaves that field as it was instead of resetting it; e.g. with
        // no token stored, U_TOKEN keeps its starting value.
        SharedPreferences sharedPreferences = getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE);
        // 用户昵称
        Constants.U_NICK_NAME = sharedPreferences.getString(Constants.KEY_USER_NICK_NAME, Constants.U_NICK_NAME);
        // 用户头像
        Constants.U_IMG_URL = sharedPreferences.getString(Constants.KEY_USER_IMG_URL, Constants.U_IMG_URL);
        // 登录用户名
        Constants.U_PHONE_NUMBER = sharedPreferences.getString(Constants.KEY_USER_NAME, Constants.U_PHONE_NUMBER);
        // Token
        Constants.U_TOKEN = sharedPreferences.getString(Constants.KEY_USER_TOKEN, Constants.U_TOKEN);
        // 用户等级
        Constants.U_USER_TYPE = sharedPreferences.getInt(Constants.KEY_USER_TYPE, Constants.U_USER_TYPE);
        // 用户id
        Constants.U_USER_ID = sharedPreferences.getString(Constants.KEY_USER_ID, Constants.U_USER_ID);
        // 是否直接跳转到个性化服务项目
        Constants.SERVICE_OBJECT = sharedPreferences.getInt(Constants.KEY_TO_SERVICE_PROJECT, Constants.SERVICE_OBJECT);
        // 是否第一次登录,海利通
        Constants.ISHLFIRST = sharedPreferences.getInt(Constants.KEY_ISHLFIRST, Constants.ISHLFIRST);
        //是否有认证标志
        Constants.ISAuthTag = sharedPreferences.getInt(Constants.KEY_IS_AUTH_TAG, Constants.ISAuthTag);
    }

    /**
     * 全局Context
     *
     * @return Context
     * @Title: getContext
     */
    public static Context getContext() {
        return context;
    }

    /**
     * 单例
     *
     * @return MyApplication
     * @Title: getInstance
     */
    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * 全局获取HttpUtils，保证缓存存在时间一致(single)<br>
     *
     * @Title: getHttpUtils
     * @return: HttpUtils_2
     */
    public synchronized HttpUtils_2 getHttpUtils() {
        // Synchronized so two threads calling at once cannot each build a client; the first call
        // creates it and sets the cache expiry to 1000 * 10 = 10000, which all later callers then
        // share.
        if (httpUtils == null) {
            httpUtils = new HttpUtils_2();
            httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
        }
        return httpUtils;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so installing MultiDex here makes classes from
        // secondary dex files loadable before any SDK set up in onCreate needs them.
        MultiDex.install(this);
    }

    /**
     * 把当前activity存储下来
     *
     * @param activity
     */
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 获取当前app已存储的activity
     *
     * @return
     */
    public List<Activity> getActivities() {
        // Returns the live list, not a copy, so a caller that changes it also changes what exit()
        // finishes.
        return activityList;
    }

    /**
     * 获取已存储activity的数量
     *
     * @return
     */
    public int getActivityCount() {
        return activityList.size();
    }


    /**
     * 当退出app时
     */
    public void exit() {
        // 遍历存储起来的activity，然后一一finish
        for (Activity activity : activityList) {
            // Each non-null activity is finished, then System.exit(0) ends the whole process, so
            // no code after exit() in the caller runs.
            if (activity != null) {
                activity.finish();
            }
        }
        // 直接退出运行app的进程
        System.exit(0);
    }

    /**
     * 一对一的观察者模式
     */
    private Map<Integer, ObserverModeListener> observerListenerS = new HashMap<Integer, ObserverModeListener>();

    /**
     * 为了实现跨类通信,在application全局 注册一个单独观察者
     *
     * @param what     事件传递描述
     * @param listener Object对象的观察者。其他类可以继承此接口去跨类数据传递。数据内容可自定义
     */
    public void registerSingleObserver(int what, ObserverModeListener listener) {
        // One listener per code: registering again under the same what replaces the earlier
        // listener, and a null listener is ignored and leaves any existing one in place.
        if (listener != null) {
            observerListenerS.put(what, listener);
        }
    }

    /**
     * 为了实现跨类通信, 在application全局 注册一个观察者
     *
     * @param what     事件传递描述
     * @param listener Object对象的观察者。其他类可以继承此接口去跨类数据传递。数据内容可自定义
     */
    public void registerObserver(int what, ObserverModeListener listener) {
        List<ObserverModeListener> listeners = null;
        // Locks the map so concurrent register, unregister and notify calls see a consistent list;
        // the list for a code is created the first time that code is registered.
        synchronized (mObserverListeners) {
            listeners = mObserverListeners.get(what);
            if (listeners == null) {
                listeners = new ArrayList<ObserverModeListener>();
                mObserverListeners.put(what, listeners);
            }
            // Registering a listener that is already in the list (by equals) does nothing, so each
            // listener is called at most once per notify.
            if (listeners.contains(listener)) {
                return;
            }
            listeners.add(listener);
        }
    }


    /**
     * 为了实现跨类通信, 在application全局 注销一个观察者
     *
     * @param listener Object对象的观察者。其他类可以继承此接口去跨类数据传递。数据内容可自定义
     */
    public void unRegisterObserver(int what, ObserverModeListener listener) {
        synchronized (mObserverListeners) {
            // Does nothing if nothing was ever registered for this code, because get(what) returns
            // null.
            List<ObserverModeListener> listeners = mObserverListeners.get(what);
            if (listeners == null) {
                return;
            }
            // Only the first matching entry is removed, found by equals; a list emptied this way
            // stays in the map under its code.
            int index = listeners.indexOf(listener);
            if (index >= 0) {
                listeners.remove(index);
            }
        }
    }

    /**
     * 为了实现跨类通信, 在application全局 注销一个事件的全部观察者
     */
    public void unRegisterObserver(int what) {
        // Removes the whole list registered for what, so later notifyObserver calls for that code
        // reach no listener; the single-listener registry is not touched.
        for (int x = 0; x < mObserverListeners.size(); x++) {
            if (mObserverListeners.containsKey(what)) {
                mObserverListeners.remove(what);
            }
        }
    }

    /**
     * 为了实现跨类通信, 在application全局 的通知观察者更新数据
     *
     * @param object 传递的数据内容
     */
    public void notifyObserver(int what, Bundle bundle, Object object) {
        List<ObserverModeListener> copy = null;
        // Returns at once when nothing has been registered under any code.
        if (mObserverListeners != null && mObserverListeners.size() > 0) {
            // A copy of the list taken under the lock, so a listener that registers or unregisters
            // for the same code during its callback does not disturb the loop.
            synchronized (mObserverListeners) {
                List<ObserverModeListener> listeners = mObserverListeners.get(what);
                if (listeners != null) {
                    copy = new ArrayList<ObserverModeListener>(listeners);
                }
            }
            if (copy != null) {
                for (ObserverModeListener l : copy) {
                    // Callbacks run synchronously on the caller's thread, outside the lock and in
                    // registration order; if one throws, the remaining listeners are not called.
                    l.toUpate(bundle, object);
                }
            }
        }
    }


    /**
     * 通知单个观察者更新数据
     */
    public void updateObserver(int what, Bundle bundle, Object object) {
        // Consults only the single-listener registry, so listeners added with registerObserver are
        // never called here; a code with no listener is ignored.
        if (observerListenerS != null && observerListenerS.size() > 0) {
            ObserverModeListener xx = observerListenerS.get(what);
            if (xx != null) {
                xx.toUpate(bundle, object);
            }

        }
    }

    /**
     * Declared last but initialized with the other fields when the object is constructed, so it is
     * non-null before any method runs; it also serves as the lock for the list registry.
     */
    private Map<Integer, List<ObserverModeListener>> mObserverListeners = new HashMap<Integer, List<ObserverModeListener>>();

}
