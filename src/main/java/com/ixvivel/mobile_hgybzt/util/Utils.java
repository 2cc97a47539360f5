package com.ixvivel.mobile_hgybzt.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.WindowManager;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Pattern;

/**
 * General helpers: network state, device and app facts, files, md5, click throttling and small
 * text formats.
 */
public class Utils {

    /** Minimum time between two accepted clicks, in ms. */
    private static final long CLICK_INTERVAL = 800;
    private static long lastAllowedClickTime;
    private static long lastClickableTime;

    /** True when a network connection is up. */
    public static boolean checkNetInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Appends text to the buffer as HTML with every keyword of keyList wrapped in a red font tag,
     * e.g. "GB 50300" with keyword "503" appends "GB <font color='#FF0000'>503</font>00".
     */
    public static StringBuffer addChild(String text, List<String> keyList, StringBuffer buffer) {
        if (text == null) {
            return buffer;
        }
        int pos = 0;
        while (pos < text.length()) {
            // The earliest keyword match from pos; the longer keyword wins at the same place.
            int found = -1;
            String key = null;
            for (String k : keyList) {
                if (k == null || k.length() == 0) {
                    continue;
                }
                int i = text.indexOf(k, pos);
                if (i >= 0 && (found < 0 || i < found || (i == found && k.length() > key.length()))) {
                    found = i;
                    key = k;
                }
            }
            if (found < 0) {
                buffer.append(text.substring(pos));
                break;
            }
            buffer.append(text.substring(pos, found));
            buffer.append("<font color='#FF0000'>").append(key).append("</font>");
            pos = found + key.length();
        }
        return buffer;
    }

    /** Deletes a folder with everything in it (or a single file). */
    public static void deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        dir.delete();
    }

    /** Deletes a file; a folder is deleted with its content. */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            deleteDir(file);
        } else {
            file.delete();
        }
    }

    /** Drops the saved user (token, name, type...) so the app is signed out. */
    public static void deleteUserData(Context context) {
        LoginUtils.clearUserData(context);
    }

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }

    /** Money with two decimals, e.g. 12.5 gives "12.50". */
    public static String formatData(double value) {
        return new DecimalFormat("0.00").format(value);
    }

    /**
     * Reads "url" from a download reply ({"errorCode":"1","url":"http://.../a.zip"}) and returns
     * {url, file name} as getDownLoadUrlFromString does.
     */
    public static String[] getDownLoadUrl(String result) {
        String url = "";
        try {
            url = new JSONObject(result).optString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getDownLoadUrlFromString(url);
    }

    /** Splits a download URL into {url, file name}: "http://h/p/a.zip" gives {"http://h/p/a.zip", "a.zip"}. */
    public static String[] getDownLoadUrlFromString(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        return new String[]{url, name};
    }

    /** The WLAN MAC address, used as a device mark in requests. */
    public static String getLocalMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null ? "" : info.getMacAddress();
    }

    /** The display size in pixels. */
    public static Point getPoint(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        return point;
    }

    /** Class name of the activity on top of the current task, or "" when unknown. */
    @SuppressWarnings("deprecation")
    public static String getTopActivityName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return "";
        }
        return tasks.get(0).topActivity.getClassName();
    }

    /** The app's versionName, e.g. "1.2.2". */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** False for a second tap within CLICK_INTERVAL of the last accepted one (separate from isClickAllowed). */
    public static synchronized boolean isClickable() {
        long now = System.currentTimeMillis();
        if (now - lastClickableTime < CLICK_INTERVAL) {
            return false;
        }
        lastClickableTime = now;
        return true;
    }

    /**
     * True when the click may go on: false for a repeat within CLICK_INTERVAL of the last accepted
     * click, so a double tap runs the action once.
     */
    public static synchronized boolean isClickAllowed() {
        long now = System.currentTimeMillis();
        if (now - lastAllowedClickTime < CLICK_INTERVAL) {
            return false;
        }
        lastAllowedClickTime = now;
        return true;
    }

    /** True when an activity of the given class is the root of one of the running tasks. */
    @SuppressWarnings("deprecation")
    public static boolean isExsitActivity(Context context, Class<?> cls) {
        ComponentName name = new Intent(context, cls).resolveActivity(context.getPackageManager());
        if (name == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(10);
        if (tasks != null) {
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (name.equals(task.baseActivity)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Mainland mobile number: 11 digits starting with 1 and 3-9. */
    public static boolean isMobileNO(String number) {
        return number != null && Pattern.matches("^1[3-9]\\d{9}$", number);
    }

    /** True when a service with this class name is running. */
    @SuppressWarnings("deprecation")
    public static boolean isServiceWork(Context context, String serviceName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(100);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.service.getClassName().equals(serviceName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** True when WeChat is installed. */
    public static boolean isWeixinAvilible(Context context) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (PackageInfo info : packages) {
                if ("com.tencent.mm".equals(info.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String md5Encrypt(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** MD5 of the two texts joined, e.g. the token sign md5(account + timeStamp). */
    public static String md5Encrypt(String first, String second) {
        return md5Encrypt(first + second);
    }

    public static void showShortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
