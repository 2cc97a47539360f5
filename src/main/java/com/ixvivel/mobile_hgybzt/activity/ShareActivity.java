/*
 * Offers four share targets (QQ, Qzone, WeChat chat and WeChat moments), each sending the same
 * kind of title, summary and target page that carries the user's phone number. QQ and Qzone shares
 * go through the Tencent SDK and report to BaseUiListener, while the WeChat ones go through
 * Umeng's ShareAction and report to umShareListener. Each share method first writes a code from 1
 * to 4 into the static Constants.SHARE_FLAG. When a share completes and the user is logged in, the
 * listener sends that code with getShareResult, and callBack handles the reply, which may log the
 * user in again. Tencent results only reach BaseUiListener because onActivityResult forwards them.
 */
package com.ixvivel.mobile_hgybzt.activity;

import com.ixvivel.mobile_hgybzt.livinghelper.HttpRequestUrl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.net.info.UserEntity;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tencent SDK handle created in init; the posted share runnables skip the call while it is
     * null.
     */
    private Tencent mTencent;
    /**
     * WeChat SDK handle, created and registered with the app id in init.
     */
    private IWXAPI wxApi;

    /**
     * Written into the Qzone bundle as "req_type"; nothing in this class changes it from 1.
     */
    private int shareType = 1;


    /**
     * Query appended to every shared target URL. It is built once, when the activity object is
     * created, so it holds whatever phone number Constants had at that moment; with number 123 it
     * reads "?uid=123&type=2".
     */
    private String U_PHONE = "?uid=" + Constants.U_PHONE_NUMBER + "&type=2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_share);
        // init looks views up by id, so it must run after setContentView.
        init();
    }

    private void init() {
        Constants.TAG = -1;

        // The WeChat handle is created and registered with the same app id before any share button
        // is wired up.
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        wxApi.registerApp("YOUR_WX_APP_ID");

        // 实例化腾讯分享
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);


        // All five views use this activity as their click listener, and onClick tells them apart
        // by view id.
        View back_view = findViewById(R.id.iv_return);

        TextView tv_qq = (TextView) findViewById(R.id.tv_share_qq);
        TextView tv_qzone = (TextView) findViewById(R.id.tv_share_qq_kj);
        TextView tv_wx = (TextView) findViewById(R.id.tv_share_wx);
        TextView tv_wx_pyq = (TextView) findViewById(R.id.tv_share_wx_pyq);

        back_view.setOnClickListener(this);
        tv_qq.setOnClickListener(this);
        tv_qzone.setOnClickListener(this);
        tv_wx.setOnClickListener(this);
        tv_wx_pyq.setOnClickListener(this);
    }

    /**
     * Shared by both server calls made in this class; replies are told apart by the request flag
     * given to MobileEduService, "getShareResult" or "getUserInfo". errorCode is not declared in
     * this file and is read only after super.onSuccess has run.
     */
    RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);

            if ("getShareResult".equals(responseInfo.getRequestFlag())) {
                // Nothing is retried on code "2"; the user is only asked to share again.
                if ("2".equals(errorCode)) {//分享失败
                    Toast.makeText(context, "分享结果失败,您可以重新分享", Toast.LENGTH_SHORT).show();
                } else if ("1".equals(errorCode)) {
                    //判断是否登录和登录类型

                    if (Constants.U_USER_TYPE == 2) {
                        try {
                            // Only user type 2 goes further. When the reply's isShared is 0, the
                            // user is logged in again by the method that matches the platformType
                            // stored in shared preferences: 0 calls LoginUtils.login, while 1 and
                            // 2 call thirdPartLogin only if Umeng still reports QQ or WeChat as
                            // authorised. Any other platformType does nothing.
                            JSONObject object = new JSONObject(responseInfo.result);
                            if (object.getInt("isShared") == 0) {
                                int logType = context.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE).getInt("platformType", 0);

                                if (logType == 0)//登录用户
                                    LoginUtils.login(context);
                                else if (logType == 2) {//应该是微信用户
                                    if (UMShareAPI.get(context).isAuthorize(ShareActivity.this, SHARE_MEDIA.WEIXIN)) {//微信已授权
                                        LoginUtils.thirdPartLogin(context);
                                    }

                                } else if (logType == 1) {//应该是QQ用户
                                    if (UMShareAPI.get(context).isAuthorize(ShareActivity.this, SHARE_MEDIA.QQ)) {//QQ已授权
                                        LoginUtils.thirdPartLogin(context);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON, or one whose isShared is missing or not an
                            // integer, ends here and is only printed.
                            e.printStackTrace();
                        }

                    }
                }
            } else if ("getUserInfo".equals(responseInfo.getRequestFlag())) {
                // On success the user fields are copied into Constants statics; Integer.parseInt
                // throws if userType is not a whole-number string, and nothing here catches it.
                if ("1".equals(errorCode)) {
                    UserEntity userEntity = JsonParse.toObject(responseInfo.result, UserEntity.class);
                    Constants.U_NICK_NAME = userEntity.user.displayname;
                    Constants.U_IMG_URL = userEntity.user.imgurl;
                    Constants.U_USER_TYPE = Integer.parseInt(userEntity.user.userType);
                    Constants.U_ORGRNAME = userEntity.user.orgrname;
                    Constants.U_INTEGRAL = String.valueOf(userEntity.user.integral);
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            // The progress dialog is closed on any failure, whichever request it was.
            closeConnectionProgress();
        }

        @Override
        public void re_request(String requestFlag) {
            // Repeats a request given its flag; the share report is repeated only while logged in,
            // while getUserInfo is repeated without that check.
            if ("getShareResult".equals(requestFlag)) {
                if (LoginUtils.isLogin())
                    MobileEduService.getInstance().getShareResult("getShareResult", Constants.U_TOKEN, 2, callBack);
            } else if ("getUserInfo".equals(requestFlag))
                MobileEduService.getInstance().getUserInfo("getUserInfo", Constants.U_TOKEN, callBack);
        }
    };

    @Override
    public void onClick(View v) {
        // Every share button first checks the network and stops with a toast when offline; the two
        // WeChat buttons also require WeChat to be installed.
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.tv_share_qq:
                if (!Utils.checkNetInfo(context)) {
                    showShortToast("请检查网络连接！");
                    return;
                }
                share2QQ();
                break;
            case R.id.tv_share_qq_kj:
                if (!Utils.checkNetInfo(context)) {
                    showShortToast("请检查网络连接！");
                    return;
                }
                share2Qzone();
                break;
            case R.id.tv_share_wx:
                if (!Utils.checkNetInfo(context)) {
                    showShortToast("请检查网络连接！");
                    return;
                }
                if (Utils.isWeixinAvilible(context))
                    wxShare(SHARE_MEDIA.WEIXIN);
                else
                    showShortToast("对不起，当前设备没有安装微信！");
                break;
            case R.id.tv_share_wx_pyq:
                if (!Utils.checkNetInfo(context)) {
                    showShortToast("请检查网络连接！");
                    return;
                }
                if (Utils.isWeixinAvilible(context))
                    wxShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                else
                    showShortToast("对不起，当前设备没有安装微信！");
                break;
        }
    }

    //    qq 分享
    private void share2QQ() {
        // Code 1 marks a QQ share; BaseUiListener.onComplete later sends it to the server.
        Constants.SHARE_FLAG = 1;

        final Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, "核工业标准通");
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, HttpRequestUrl.at("http://203.0.113.10/IntegralShare/Index") + U_PHONE);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "核工业标准通提供标准规范等全面信息的行业知识库，并为现场管理人员提供检查工具与依据，将检查记录电子化，可联网上传检查记录的建设工程行业专用检索查询、标准检查软件");
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, HttpRequestUrl.at("http://203.0.113.10/Images/hgy.png"));

        // The share call is posted to the main-thread handler; if mTencent is null nothing is
        // shared and no listener fires.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQQ(ShareActivity.this, params, BaseUiListener);
                }
            }
        });
    }

    //    qzone 分享
    private void share2Qzone() {
        // Code 2 marks a Qzone share.
        Constants.SHARE_FLAG = 2;

        Bundle bundle = new Bundle();
        bundle.putInt("req_type", shareType);
        bundle.putString("title", "核工业标准通");//分享的标题
        bundle.putString("summary", "标准通提供标准规范等全面信息的行业知识库，并为现场管理人员提供检查工具与依据，将检查记录电子化，可联网上传检查记录的建设工程行业专用检索查询、标准检查软件");//分享的摘要
        bundle.putString("targetUrl", HttpRequestUrl.at("http://203.0.113.10/IntegralShare/Index") + U_PHONE);//分享的内容跳转URL
        ArrayList<String> imgList = new ArrayList<>();
        imgList.add(HttpRequestUrl.at("http://203.0.113.10/Images/hgy.png"));
        // Qzone takes its images as a list, here holding one URL.
        bundle.putStringArrayList("imageUrl", imgList);

        doShareToQzone(bundle);
    }

    private void doShareToQzone(final Bundle params) {
        //  在主线程中执行分享
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQzone(ShareActivity.this, params, BaseUiListener);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two request codes are handed to the Tencent SDK, which then calls
        // BaseUiListener; any other result goes only to the superclass.
        if (requestCode == 10104 || requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, BaseUiListener);
        }
    }


    /**
     * Receives QQ and Qzone outcomes. Only onComplete contacts the server, and only while logged
     * in, passing the SHARE_FLAG set by whichever share method started the share.
     */
    IUiListener BaseUiListener = new IUiListener() {
        @Override
        public void onError(UiError arg0) {
            //分享失败
            Toast.makeText(context, "分享失败！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(Object arg0) {
            //分享成功
            Toast.makeText(context, "分享成功！", Toast.LENGTH_SHORT).show();

            if (LoginUtils.isLogin()) {
                MobileEduService.getInstance().getShareResult("getShareResult", Constants.U_TOKEN, Constants.SHARE_FLAG, callBack);
            }
        }

        protected void doComplete(JSONObject values) {
        }

        @Override
        public void onCancel() {
            //分享取消
            Toast.makeText(context, "取消分享！", Toast.LENGTH_SHORT).show();
        }

    };


    /**
     * 分享
     */
    private void wxShare(SHARE_MEDIA shareMedia) {
        // Codes 3 and 4 mark WeChat chat and moments; any other platform leaves SHARE_FLAG
        // unchanged.
        if (shareMedia.equals(SHARE_MEDIA.WEIXIN)) {
            Constants.SHARE_FLAG = 3;
        } else if (shareMedia.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
            Constants.SHARE_FLAG = 4;
        }

        // 分享的缩略图
        UMImage image = new UMImage(this, R.drawable.ic_launcher);

        // 分享的网页类型
        UMWeb web = new UMWeb(HttpRequestUrl.at("http://203.0.113.10/IntegralShare/Index") + U_PHONE);
        web.setTitle("核工业标准通—核工业标准化研究所");//分享的标题
        web.setThumb(image);  //缩略图
        web.setDescription("核工业标准通提供标准规范等全面信息的行业知识库，并为现场管理人员提供检查工具与依据，将检查记录电子化，可联网上传检查记录的建设工程行业专用检索查询、标准检查软件");//描述

        // Umeng sends the web page to the chosen platform and reports back to umShareListener.
        new ShareAction(ShareActivity.this)
                .setPlatform(shareMedia)
                .withMedia(web)
                .setCallback(umShareListener).share();
    }


    /**
     * Outcome handler for the two WeChat shares.
     */
    private UMShareListener umShareListener = new UMShareListener() {


        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.e("dev_a", "分享平台名称为：   " + platform.name());
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Unlike the QQ path, the report here also needs a network connection, and no success
            // toast is shown.
            if (LoginUtils.isLogin())
                if (Utils.checkNetInfo(context))
                    MobileEduService.getInstance().getShareResult("getShareResult", Constants.U_TOKEN, Constants.SHARE_FLAG, callBack);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Failure and cancel only show a toast; nothing is reported to the server.
            showShortToast("分享失败");
            Log.e("ShareActivity", t.toString());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showShortToast("分享被取消");
        }
    };

}
