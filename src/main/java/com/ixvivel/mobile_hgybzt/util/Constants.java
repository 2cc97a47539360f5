/*
 * Holds shared values rather than behaviour: preference keys, storage paths, and mutable static
 * state that screens read and write in place. The static fields live only in memory, so anything
 * not also written to the preference file is lost when the process ends. They are plain fields
 * without synchronization, so a value written on one thread is not guaranteed to be visible on
 * another.
 */
package com.ixvivel.mobile_hgybzt.util;

import android.content.Context;
import android.os.Environment;

import com.ixvivel.mobile_hgybzt.bean.VoteSelectJson;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide values: the preference file and its keys, the local data folders, and the signed-in
 * user's state, which screens read and write directly. The U_* fields start as a signed-out user
 * (LoginUtils.clearUserData resets them to the same values); MyApplication fills them from the
 * preference file at start.
 */
public class Constants {

    /** Root of the external storage, ending with '/'; the app's data lives under SDPATH + ".jky/". */
    public static final String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    /** Folder under SDPATH + ".jky/" holding jkybzt.db, html/ and documents/: the package name. */
    public static final String hgybzt_filePath = "com.ixvivel.mobile_hgybzt";

    /** Observer code sent once the bundled standards database is in place (local data update). */
    public static final int UPDATE_PACKET = 8006;
    /** Set when UPDATE_PACKET has been sent, so it goes out only once. */
    public static boolean isUpdate = false;

    // ---- preferences: file name and keys ----
    public static final String SP_FILE_NAME = "mobile_hgybzt_config";
    /**
     * The key strings below name entries in SP_FILE_NAME. Changing one leaves any value saved
     * under the old string unread.
     */
    public static final String KEY_USER_NAME = "key_user_name";
    public static final String KEY_USER_PASSWORD = "key_user_password";
    public static final String KEY_USER_TOKEN = "key_user_token";
    public static final String KEY_USER_NICK_NAME = "key_user_nick_name";
    public static final String KEY_USER_IMG_URL = "key_user_img_url";
    public static final String KEY_USER_TYPE = "key_user_type";
    public static final String KEY_USER_ID = "key_user_id";
    public static final String KEY_USER_AREAID = "key_user_areaid";
    public static final String KEY_USER_HOME_PAGE_WEB_URL = "key_user_home_page_web_url";
    public static final String KEY_USER_HOME_PAGE_WEB_TITLE = "key_user_home_page_web_title";
    public static final String KEY_BALANCE = "key_balance";
    public static final String KEY_INTEGRAL = "key_integral";
    public static final String KEY_ISSIGN = "key_issign";
    public static final String KEY_BUY_DATA = "key_buy_data";
    public static final String KEY_ACCOUNT_IS_INVALID = "key_account_is_invalid";
    public static final String KEY_EXPIRE_DATE = "key_expire_date";
    public static final String KEY_IMG_URL = "key_img_url";
    public static final String KEY_ORGRNAME = "key_orgrname";
    public static final String KEY_ISHLFIRST = "key_ishlfirst";
    public static final String KEY_IS_AUTH_TAG = "key_is_auth_tag";
    public static final String KEY_IS_GET_DATA = "key_is_get_data";
    public static final String KEY_LASTMODIFIED = "key_lastmodified";
    public static final String KEY_PROJECT_ID = "key_project_id";
    public static final String KEY_TO_SERVICE_PROJECT = "key_to_service_project";
    public static final String SAVE_APP_NAME = "save_app_name";
    public static final String IS_SEND = "is_send";

    // ---- the signed-in user ----
    public static String U_TOKEN = "";
    /**
     * The string fields use "", never null, as their signed-out value, so they can be compared
     * without null checks.
     */
    public static String U_USER_ID = "";
    public static String U_PHONE_NUMBER = "";
    public static String U_NICK_NAME = "";
    public static String U_IMG_URL = "";
    public static String U_ORGRNAME = "";
    public static String U_SIGNATURE = "";
    /** 1, 3, 6 and others are special accounts; 2 is the ordinary (and signed-out) user. */
    public static int U_USER_TYPE = 2;
    /**
     * The balance is kept as a float, while the integral is kept as a string starting at "0".
     */
    public static float U_BALANCE = 0;
    public static String U_INTEGRAL = "0";
    public static int U_ISSIGN = 0;
    public static int U_MSG_COUNT = 0;
    public static int U_ACCOUNT_IS_INVALID = 0;
    public static String U_EXPIRE_DATE = "";
    public static String U_HOME_PAGE_WEB_URL = "";
    public static String U_HOME_PAGE_WEB_TITLE = "";
    public static String U_CONCERNCOUNT = "";
    public static String U_FANSCOUNT = "";
    public static String DEVICEID = "";
    /** 1 when the user may start live lessons, 0 when not. */
    public static int CREATELIVE = 0;
    public static int ISHLFIRST = 0;
    public static int ISAuthTag = 0;
    /** 3 for construction-side service accounts. */
    public static int SERVICE_OBJECT = 0;
    /** 1: signed in with account and password, 2: with a third-party account. */
    public static int LOGIN_WAY = 0;
    /** 1000/1001 mark a silent IM re-login; -1 when none is pending. */
    public static int LOGIN_TYPE = -1;
    /**
     * Both flags start false and are plain booleans that screens set and clear directly.
     */
    public static boolean LOGIN_SUCCESS = false;
    public static boolean isupdatePersonalinfo = false;
    /**
     * Starts empty. KEY_PROJECT_ID is the preference key of the same name.
     */
    public static String projectID = "";

    // ---- state handed between screens ----
    /** What a WeChat payment pays for: 1 recharge, 2 a standard, 3 a bookstore order. */
    public static int BUY_CONTENT = 0;
    public static String ORDER_NUM = "";
    /** Share channel last used: 1 QQ, 2 QQ Zone, 3 WeChat, 4 WeChat moments. */
    public static int SHARE_FLAG = 0;
    /** 18 while a live-lesson page is being shared; -1 otherwise. */
    public static int TAG = -1;
    public static int VIDEO_TYPE = 0;
    public static String VIDEO_ID = "";
    public static int shoppingCartCount = 0;
    public static String areaIds = "";
    public static boolean isGetFirstAreaList = false;
    public static boolean isGetFirstAreaSuccess = false;
    /**
     * A single list is created at class load and shared by every screen. A screen holding a
     * reference sees later changes only as long as no one assigns a new list to this field.
     */
    public static List<VoteSelectJson.VoteSelectStand> mBallotBoxStandards = new ArrayList<VoteSelectJson.VoteSelectStand>();
    public static int category = 0;
    public static String staRecordId = "";
    public static String standardId = "";

    /** The token saved at the last sign-in. */
    public static String getToken(Context context) {
        // Reads the preference file, not U_TOKEN, so it works before the static fields are filled.
        // Returns "" when no token was saved.
        return context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE).getString(KEY_USER_TOKEN, "");
    }
}
