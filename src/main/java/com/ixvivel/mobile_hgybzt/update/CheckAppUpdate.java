/*
 * Runs one update check. run only sends the request, callBack judges the reply, and the result is
 * either a toast or the offer dialog. The context is used for the toast, the dialog and the
 * download service, so it must still be usable when the reply arrives. An AlertDialog needs an
 * Activity context to show.
 */
package com.ixvivel.mobile_hgybzt.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixvivel.mobile_hgybzt.downloader.ApkDLService;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks for a newer version of the app; run on a Thread. It asks the server for this app's
 * details (MobileEduService.getAppDetails, appId = the package name), which answer
 * {"errorCode":"1","versionCode":12,"versionName":"1.2.3","description":"...","downUrl":"http://.../MobileBZT.apk"}.
 * When versionCode is above the installed one, a dialog offers the update; accepting starts
 * ApkDLService with the apk's URL, which downloads and installs it. With showResult (the user's
 * own check from the About screen) "already up to date" and failures are shown as well.
 */
public class CheckAppUpdate implements Runnable {

    /** Notification id of the apk download. */
    private static final int DOWNLOAD_NOTIFICATION_ID = 0x0A9C;

    /**
     * Supplies the package name, the installed version code, toasts, the dialog and the service
     * start.
     */
    private final Context context;
    /**
     * When false, the check stays silent unless a newer version is found.
     */
    private final boolean showResult;

    public CheckAppUpdate(Context context, boolean showResult) {
        this.context = context;
        this.showResult = showResult;
    }

    @Override
    public void run() {
        // Returns at once. All handling of the reply happens in callBack.
        MobileEduService.getInstance().getAppDetails("getAppDetails", context.getPackageName(), callBack);
    }

    private final RequestCallBack<String> callBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            try {
                JSONObject json = new JSONObject(responseInfo.result);
                // Any errorCode other than "1" counts as a failure, including a missing one, for
                // which optString gives "".
                if (!"1".equals(json.optString("errorCode"))) {
                    showMessage("检查更新失败");
                    return;
                }
                // optInt gives 0 when versionCode is missing or not a number. 0 never exceeds an
                // installed code above 0, so such a reply reads as up to date.
                int newVersionCode = json.optInt("versionCode");
                String downUrl = json.optString("downUrl");
                // Both conditions must hold. For example, server 12 over installed 11 with an
                // empty downUrl shows the up-to-date message instead of a dialog with nothing to
                // download.
                if (newVersionCode > getVersionCode() && !TextUtils.isEmpty(downUrl)) {
                    showUpdateDialog(json.optString("versionName"), json.optString("description"), downUrl);
                } else {
                    showMessage("当前已是最新版本");
                }
            } catch (JSONException e) {
                // Only parsing a body that is not a JSON object throws here; the opt reads never
                // do.
                showMessage("检查更新失败");
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // A network or HTTP failure gets its own message that mentions the network.
            showMessage("检查更新失败，请检查网络");
        }
    };

    @SuppressWarnings("deprecation")
    private int getVersionCode() {
        try {
            // If the package cannot be found the version is 0, so any positive server versionCode
            // counts as newer.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private void showMessage(String text) {
        // Every outcome except the offer passes through here, so a silent check shows nothing on
        // failure or when no update exists.
        if (showResult) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    private void showUpdateDialog(String versionName, String description, final String downUrl) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + versionName)
                .setMessage(description)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The service gets the apk URL, the app's data folder (ending in '/') to
                        // save into, and the notification id for its progress.
                        Intent intent = new Intent(context, ApkDLService.class);
                        intent.putExtra("url", downUrl);
                        intent.putExtra("path", Constants.SDPATH + ".jky/" + Constants.hgybzt_filePath + "/");
                        intent.putExtra("id", DOWNLOAD_NOTIFICATION_ID);
                        context.startService(intent);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
