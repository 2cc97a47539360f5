/*
 * Shows a web page in a WebView whose title, toolbar buttons and extra bars depend on integer
 * extras from the launching Intent. "tag" picks the title, the share icon, the vote button (17)
 * and the live-trailer reservation bar (18), and "type" 100 carries standard-draft extras that
 * enable the see-all or feedback button. onCreate creates the QQ and WeChat share instances, then
 * init reads the extras and findView wires the views, configures the WebView, installs the "myObj"
 * JavaScript bridge and loads mUrl. Every server request shares one callback that branches on the
 * flag string passed with the request, so each new flag needs a branch there. When a share
 * completes, a getShareResult request can follow.
 */
package com.ixvivel.mobile_hgybzt.activity;

import com.ixvivel.mobile_hgybzt.livinghelper.HttpRequestUrl;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.living.LiveActivity;
import com.ixvivel.mobile_hgybzt.bean.living.CurLiveInfo;
import com.ixvivel.mobile_hgybzt.dialog.LiveShareDialog;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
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

/**
 * 网页
 */
public class WebActivity extends BaseActivity {

    /**
     * Used to create and register the WeChat API instance in onCreate; QQ_APP_ID below is passed
     * to Tencent.createInstance.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    private WebView mWebView;
    private ProgressBar mPb;
    private View mErrorView;// 网络加载失败时，显示该views

    /**
     * The page first loaded. It is also the base host for isTrustedPage, the share target and the
     * reload target of the error page. onResume may replace it from the "url" extra, and for tag
     * 17 findView appends the token to it.
     */
    private String mUrl;

    private TextView mTitleTv;
    private ImageView mReturnIv;
    private ImageView mShareIv;
    private String mTitle;
    private String mShareDes;
    private Dialog mShareDialog;
    /**
     * Comes from the "tag" extra and defaults to 0. It is also copied into the shared
     * Constants.TAG in findView.
     */
    private int mTag;
    private int mType;
    private String id;
    private String newsTitle;
    private TextView mTvSeeAll;
    /**
     * Sent as req_type for the Qzone share; nothing here changes it from 1, and the QQ share uses
     * a literal 1.
     */
    private int shareType = 1;
    /**
     * Filled from the "msgtype" extra in onResume. When it is "3", the return button opens
     * DynamicActivity before finishing.
     */
    private String mMsgType;
    private Tencent mTencent;
    private IWXAPI wxApi;

    private String hostId;//直播会议主持人id
    private String trailerId;//预告片id
    /**
     * Defaults to -1 when the extra is absent. A value of 1 shows the code container, and after a
     * successful reservation it also opens the share dialog. The getPreLiveStatus response
     * overwrites it.
     */
    private int needCode; //是否需要验证码
    private int liveType;
    /**
     * The default -1 (neither 1 nor 2) makes findView hide the button and ask the server; the
     * getPreLiveStatus response then overwrites this field.
     */
    private int status; //1- 未预约(立即预约)；2-已预约(不可点击)
    private TextView mReservation;
    private View mReservationContainer;
    private View mGetCodeContainer;

    private View mTitleView;
    private TextView mCreateVote;
    private String voteId;
    private String standardId;
    private String standardName;
    private String standardSerialnumber;
    private TextView mTvCreateFb;
    /**
     * Only 1 selects the view-only see-all button; any other value, including the default -1,
     * shows the feedback button instead.
     */
    private int datamode;
    /**
     * Volatile because onPageStarted writes it on the main thread while the WebView runs the
     * bridge methods that read it on another thread.
     */
    private volatile String mPageUrl;




    /**
     * setContentView must come before init, because findView looks up views from this layout. The
     * share instances are created first so that later share clicks find mTencent already set.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_web);
        context = this;
        wxApi = WXAPIFactory.createWXAPI(context, APP_ID);
        wxApi.registerApp(APP_ID);
        mTencent = Tencent.createInstance(QQ_APP_ID, context);
        init();
    }

    /**
     * Extras are read before findView because findView branches on mTag, hostId, needCode and
     * status. The see-all/feedback block must come after findView, since mTvSeeAll and mTvCreateFb
     * stay null until findView assigns them.
     */
    private void init() {
        context = this;
        mUrl = getIntent().getStringExtra("url");
        mTag = getIntent().getIntExtra("tag", 0);
        mType = getIntent().getIntExtra("type",-1);
        // Type 100 is the only path that sets standardId; for any other type it stays null and
        // both standard buttons are hidden below.
        if (mType == 100) {
            id = getIntent().getStringExtra("id");
            newsTitle = getIntent().getStringExtra("newsTitle");
            standardId = getIntent().getStringExtra("standardId");
            standardName = getIntent().getStringExtra("standardName");
            standardSerialnumber = getIntent().getStringExtra("standardSerialnumber");
            datamode= getIntent().getIntExtra("datamode",-1);
        }
        if (mTag == 18) {
            trailerId = getIntent().getStringExtra("trailerId");
            hostId = getIntent().getStringExtra("hostId");
            liveType =getIntent().getIntExtra("liveType", -1);
            needCode = getIntent().getIntExtra("needCode", -1);
            status = getIntent().getIntExtra("status", -1);
            // Writes the live type and trailer id into shared static fields outside this activity,
            // which every tag-18 page opening overwrites.
            Constants.VIDEO_TYPE = liveType;
            Constants.VIDEO_ID = trailerId;
        }
        mTitle = getIntent().getStringExtra("title");
        // Turns a missing title into an empty string, so the speaker concatenation in findView and
        // setText never receive null.
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = "";
        }
        findView();

        // For example, type 100 with a standardId and datamode 1 shows only see-all; the same
        // extras with datamode 0 or -1 show only the feedback button.
        if (TextUtils.isEmpty(standardId)) {
            mTvSeeAll.setVisibility(View.GONE);
            mTvCreateFb.setVisibility(View.GONE);
        } else {
            if (datamode==1){//仅查看
                mTvSeeAll.setVisibility(View.VISIBLE);
                mTvCreateFb.setVisibility(View.GONE);
            }else {
                mTvSeeAll.setVisibility(View.GONE);
                mTvCreateFb.setVisibility(View.VISIBLE);
            }

        }

    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled", "JavascriptInterface"})
    private void findView() {
        // Read here because both the vote click handler and the getVoteState request below use
        // voteId.
        voteId = getIntent().getStringExtra("mVoteId");


        mCreateVote = (TextView)findViewById(R.id.create_vote);
        // The click handler requires login and reads mUrl at click time. For tag 17, mUrl
        // therefore already carries the &token= suffix added at the end of this method.
        mCreateVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!LoginUtils.isLogin()) {
                    LoginUtils.ifLoginDialog(context);
                    return;
                }

                String vTitle = getIntent().getStringExtra("title");

                Intent intent = new Intent(WebActivity.this, VoteListActivity.class);
                intent.putExtra("mVoteId",voteId);
                intent.putExtra("title", vTitle);
                intent.putExtra("url", mUrl);
                startActivity(intent);

            }
        });
        mTitleView = findViewById(R.id.title_view);

        // Tag 12 hides the whole title bar, including the return and share buttons.
        if (mTag == 12) {
            mTitleView.setVisibility(View.GONE);
        }

        // For tag 17 the vote button's text, state and visibility come from the getVoteState
        // callback branch; every other tag hides it here.
        if (mTag == 17) {
            MobileEduService.getInstance().getVoteState("getVoteState", voteId, callBack);
        } else {
            mCreateVote.setVisibility(View.GONE);
        }

        mReturnIv = (ImageView) findViewById(R.id.iv_return);
        mTitleTv = (TextView) findViewById(R.id.tv_title_name);

        mTvSeeAll = (TextView) findViewById(R.id.tv_see_all);
        mTvCreateFb = (TextView) findViewById(R.id.tv_create_opinion_fb);

        mReturnIv.setVisibility(View.VISIBLE);
        mTitleTv.setVisibility(View.VISIBLE);
        mWebView = (WebView) findViewById(R.id.wv_content);

        mReservationContainer = findViewById(R.id.ll_reservation_container);
        mGetCodeContainer = findViewById(R.id.ll_get_code_container);
        mReservation = (TextView) findViewById(R.id.tv_reservation);
        Constants.TAG = mTag;
        if (mTag == 18) {
            // The share description is the speaker followed by the title with no separator. For
            // example, speaker "S" and title "T" give "ST".
            mShareDes = mTitle;
            if (!TextUtils.isEmpty(CurLiveInfo.speaker))
                mShareDes = CurLiveInfo.speaker + mShareDes;

            mReservationContainer.setVisibility(View.VISIBLE);
            // equals is called on Constants.U_USER_ID, so a null hostId simply counts as "not the
            // host".
            if (Constants.U_USER_ID.equals(hostId)) {//当前用户为主持人直接显示开始直播按钮
                mGetCodeContainer.setVisibility(View.GONE);
                mReservation.setText("开始直播");
                mReservation.setClickable(true);
                mReservation.setBackgroundColor(getResources()
                        .getColor(R.color.common_color));
            } else {
                // This branch is for non-host viewers: needCode 1 reveals the code entry, and
                // status decides the button text and whether it can be clicked.
                if (needCode == 1) {//显示验证码
                    mGetCodeContainer.setVisibility(View.VISIBLE);
                } else {
                    mGetCodeContainer.setVisibility(View.GONE);
                }
                if (status == 1) {
                    mReservation.setText("立即预约");
                    mReservation.setClickable(true);
                    mReservation.setBackgroundColor(getResources()
                            .getColor(R.color.common_color));
                } else if (status == 2) {
                    mReservation.setText("已预约");
                    mReservation.setClickable(false);
                    mReservation.setBackgroundColor(getResources()
                            .getColor(R.color.lt_gray));
                } else {//从服务端获取预约按钮状态
                    // The button stays hidden until the getPreLiveStatus branch of the callback
                    // shows it with the status and needCode from the server.
                    mReservation.setVisibility(View.GONE);
                    MobileEduService.getInstance().getPreLiveStatus("getPreLiveStatus", trailerId, Constants.U_USER_ID, callBack);
                }
            }
        } else {
            mReservationContainer.setVisibility(View.GONE);
        }

        // This listener is attached for every tag, but its container is visible only for tag 18.
        // The host starts LiveActivity with mLiveTag "1", records itself as host in CurLiveInfo
        // and finishes. Anyone else sends a reservation with status "1".
        mReservation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.U_USER_ID.equals(hostId)) {//主持人开始直播
                    Intent intent = new Intent(context,
                            LiveActivity.class);
                    intent.putExtra("trailerId", trailerId);
                    intent.putExtra("mLiveTag", "1");//主持人
                    CurLiveInfo.setHostID(Constants.U_USER_ID);
                    context.startActivity(intent);
                    finish();
                } else {//直接预约
                    revervation("1");
                }
            }
        });
        mShareIv = (ImageView) findViewById(R.id.share_iv);

        // Only tags 30, 11, 9 and 0 get the share icon; tag 18 reaches the share dialog after a
        // reservation instead.
        if (mTag == 30 || mTag == 11 || mTag == 9 || mTag == 0) {
            mShareIv.setVisibility(View.VISIBLE);
        } else {
            mShareIv.setVisibility(View.GONE);
        }

        mShareIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareLiveDialog();
            }
        });


        mReturnIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //WEB页面有上一页时,执行上一页
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    // Only when no web history remains: a message-type "3" entry opens
                    // DynamicActivity so closing this page does not end on nothing.
                    if ("3".equals(mMsgType)) {
                        startActivity(new Intent(context, DynamicActivity.class));
                    }
                    finish();
                }
            }
        });

        mTvSeeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DraftDetailActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("newsTitle", newsTitle);
                intent.putExtra("standard_id", standardId);
                intent.putExtra("standardSerialnumber", standardSerialnumber);
                intent.putExtra("standardName",standardName);
                startActivity(intent);
            }
        });
        mTvCreateFb.setOnClickListener(new View.OnClickListener() {//发布意见反馈
            @Override
            public void onClick(View view) {
                if (!LoginUtils.isLogin()) {
                    LoginUtils.ifLoginDialog(context);
                } else {
                    Intent intent = new Intent(context, CreateOpnionFeedbackActivity.class);
                    intent.putExtra("newsId", id);
                    startActivity(intent);
                }
            }
        });

        // Must run after mTitleTv is found above; it sets the title from mTag, not from the page's
        // own title.
        setWebTitle();

        WebSettings settings = mWebView.getSettings();
        settings.setAllowFileAccess(true);
        // With caching off, every load, including reloads in onResume, goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭webview中cache

        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");

        settings.setJavaScriptEnabled(true);
        // On API 17 and up only @JavascriptInterface methods are reachable, so JavaScriptObject is
        // registered once. Below 17 every public method is exposed, so JavaScriptObjectLow is
        // registered and updateLowBridge then adds or removes it on each navigation. Both use the
        // name "myObj".
        if (Build.VERSION.SDK_INT >= 17)//在4.2以后的版本需要加@JavascriptInterface，适配4.2以前的机型；
            mWebView.addJavascriptInterface(new JavaScriptObject(context), "myObj");
        else
            mWebView.addJavascriptInterface(new JavaScriptObjectLow(context), "myObj");

        mPb = (ProgressBar) findViewById(R.id.pb);
        // Matches the 0–100 range that onProgressChanged reports.
        mPb.setMax(100);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                updateLowBridge(view, url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Records the page actually loading, so the bridge methods check the current host
                // rather than the host of the first URL.
                mPageUrl = url;
                updateLowBridge(view, url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                showErrorPage();
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            // Adds nothing to super; the bar title stays whatever setWebTitle chose.
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mPb.setProgress(newProgress);
                // Hides the bar once loading reaches 100; nothing in this class makes it visible
                // again on later navigations.
                if (newProgress == 100) {
                    mPb.setVisibility(WebView.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

        });
        mWebView.setDownloadListener(new MyDownloadStart());
        // Appends with "&", which assumes mUrl already has a query string. For example, "…?id=1"
        // becomes "…?id=1&token=T".
        if (mTag == 17) {
            mUrl += "&token=" + Constants.U_TOKEN;
        }
        // Set before loadUrl so bridge calls made during the first load already see a page URL.
        mPageUrl = mUrl;
        mWebView.loadUrl(mUrl);
    }

    private boolean isTrustedPage(String url) {
        String base = mUrl;
        if (url == null || base == null) return false;
        String host = Uri.parse(base).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    @SuppressLint({"NewApi", "JavascriptInterface"})
    private void updateLowBridge(WebView view, String url) {
        if (Build.VERSION.SDK_INT >= 17) return;
        if (isTrustedPage(url)) {
            view.addJavascriptInterface(new JavaScriptObjectLow(context), "myObj");
        } else {
            view.removeJavascriptInterface("myObj");
        }
    }

    /**
     * Needs the web view's parent to be a LinearLayout. The loop keeps only the last child, and
     * the error view is then inserted at index 0 at full size. For example, children [X, web view]
     * become [error view, web view]. If the error view is already present, the loop detaches it
     * first, so addView does not get a view that still has a parent.
     */
    private void showErrorPage() {
        LinearLayout webParentView = (LinearLayout) mWebView.getParent();

        initErrorPage();// 重新初始化页面
        while (webParentView.getChildCount() > 1) {
            webParentView.removeViewAt(0);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webParentView.addView(mErrorView, 0, params);

    }

    /**
     * The error view is inflated only once and reused for later errors; its refresh button reloads
     * mUrl, the starting URL, rather than the URL that failed.
     */
    protected void initErrorPage() {
        if (mErrorView == null) {
            mErrorView = View.inflate(this, R.layout.webview_load_error_page,
                    null);
            mErrorView.findViewById(R.id.refresh).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            mWebView.loadUrl(mUrl);
                            LinearLayout webParentView = (LinearLayout) mErrorView
                                    .getParent();
                            while (webParentView.getChildCount() > 1) {
                                webParentView.removeViewAt(0);
                            }
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            webParentView.addView(mWebView, 0, params);
                        }
                    });
        }
    }

    /**
     * 预约
     *
     * @param status
     */
    public void revervation(String status) {
        // Sent with the flag "revervation", so the result arrives in the matching branch of
        // callBack.
        MobileEduService.getInstance().revervation("revervation", Constants.U_USER_ID, trailerId, status, callBack);
    }

    private void showShareLiveDialog() {
        // A new dialog is built on every call, and mShareDialog always refers to the latest one,
        // which mOnClickListener dismisses.
        mShareDialog = new LiveShareDialog(context, mOnClickListener);
        mShareDialog.show();

    }

    /**
     * Handles clicks from the share dialog. Without a network connection it returns before
     * dismissing, so the dialog stays open. Otherwise it dismisses after any click, including
     * unknown ids.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (!Utils.checkNetInfo(context)) {
                showShortToast("请检查网络连接！");
                return;
            }
            switch (view.getId()) {
                case R.id.tv_share_qq://QQ好友
                    share2QQ();
                    break;
                case R.id.tv_share_qq_kj://QQ空间
                    share2Qzone();
                    break;
                case R.id.tv_share_wx://微信好友
                    // The WeChat options first check that the app is installed; the QQ options do
                    // not check anything.
                    if (Utils.isWeixinAvilible(context)) {
                        wxShare(SHARE_MEDIA.WEIXIN);
                    } else {
                        showShortToast("对不起，当前设备没有安装微信！");
                    }

                    break;
                case R.id.tv_share_wx_pyq://微信朋友圈
                    if (Utils.isWeixinAvilible(context)) {
                        wxShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                    } else {
                        showShortToast("对不起，当前设备没有安装微信！");
                    }
                    break;
                default:
                    break;
            }
            mShareDialog.dismiss();

        }
    };

    /**
     * Receives QQ and Qzone share results, both directly and through Tencent.onActivityResultData.
     * Only a logged-in user on a tag-18 page triggers a getShareResult request on completion.
     */
    IUiListener BaseUiListener = new IUiListener() {

        protected void doComplete(JSONObject object) {

        }

        @Override
        public void onComplete(Object o) {
            if (LoginUtils.isLogin()) {
                if (mTag == 18) {
                    MobileEduService.getInstance().getShareResult("getShareResult", Constants.U_USER_ID, liveType, trailerId, callBack);
                }
            }
        }

        @Override
        public void onError(UiError e) {

            Toast.makeText(context, "分享失败！", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel() {
            Toast.makeText(context, "取消分享！", Toast.LENGTH_SHORT).show();

        }
    };
    /**
     * One callback for every request in this activity. onSuccess branches on the request flag
     * string, and after super.onSuccess it compares errorCode: "1" is the branch that applies the
     * result, and "2" is the failure branch where there is one.
     */
    RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String result = responseInfo.result;
            String requestFlag = responseInfo.getRequestFlag();
            // Vote state: action 1 makes the button usable, 2 and 3 gray it out. Any other action
            // keeps the current text, yet the button is still made visible. A parse error or a
            // non-"1" code hides it.
            if ("getVoteState".equals(requestFlag)) {
                if ("1".equals(errorCode)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        int action = json.getInt("action");
                        if (action == 1) {
                            mCreateVote.setClickable(true);
                            mCreateVote.setText("参与投票");
                            mCreateVote.setBackgroundColor(context.getResources().getColor(R.color.common_color));
                        } else if (action == 2) {
                            mCreateVote.setClickable(false);
                            mCreateVote.setText("已投票");
                            mCreateVote.setBackgroundColor(context.getResources().getColor(R.color.ltgray_d3));
                        } else if (action == 3) {
                            mCreateVote.setClickable(false);
                            mCreateVote.setText("投票已结束");
                            mCreateVote.setBackgroundColor(context.getResources().getColor(R.color.ltgray_d3));
                        }
                        mCreateVote.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mCreateVote.setVisibility(View.GONE);
                    }
                } else {
                    mCreateVote.setVisibility(View.GONE);
                }


            } else if (requestFlag.equals("revervation")) {
                // Prints the raw response to standard output.
                System.out.println("dev=======result==" + responseInfo.result);
                if ("1".equals(errorCode)) {
                    mReservation.setText("已预约");
                    mReservation.setClickable(false);
                    mReservation.setBackgroundColor(getResources()
                            .getColor(R.color.lt_gray));
                    MyApplication.getInstance().notifyObserver(MyApplication.TRAILER_LIST_CHANGE, null, null);
                    if (needCode == 1) {//显示分享对话框
                        showShareLiveDialog();
                    }
                } else if ("2".equals(errorCode)) {
                    showShortToast("预约失败");
                }
            } else if ("getShareResult".equals(requestFlag)) {
                // With code "1", a tag-18 page does nothing further. Otherwise, for U_USER_TYPE 2
                // with isShared 0, the saved platformType selects a path: 0 runs normal login, 1
                // or 2 runs third-party login only when QQ or WeChat is already authorized, and
                // any other value leaves flag false and does nothing.
                boolean flag = false;
                if ("2".equals(errorCode)) {

                } else if ("1".equals(errorCode)) {
                    if (mTag == 18) {

                    } else if (Constants.U_USER_TYPE == 2) {
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            int isShared = json.getInt("isShared");
                            if (isShared == 0) {//没领配额，登录
                                int loginType = context.getSharedPreferences(
                                        Constants.SP_FILE_NAME, Context.MODE_PRIVATE)
                                        .getInt("platformType", 0);
                                if (loginType == 0) {
                                    LoginUtils.login(context);
                                } else {
                                    if (loginType == 1) {
                                        flag = UMShareAPI.get(context).isAuthorize(WebActivity.this, SHARE_MEDIA.QQ);
                                    } else if (loginType == 2) {
                                        flag = UMShareAPI.get(context).isAuthorize(WebActivity.this, SHARE_MEDIA.WEIXIN);
                                    }
                                    if (flag) {
                                        LoginUtils.thirdPartLogin(context);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if ("getPreLiveStatus".equals(requestFlag)) {
                if ("1".equals(errorCode)) {
                    mReservation.setVisibility(View.VISIBLE);
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        status = json.getInt("status");
                        needCode = json.getInt("needCode");
                        if (needCode == 1) {
                            mGetCodeContainer.setVisibility(View.VISIBLE);
                        } else {
                            mGetCodeContainer.setVisibility(View.GONE);
                        }
                        if (status == 1) {
                            mReservation.setText("立即预约");
                            mReservation.setClickable(true);
                            mReservation.setBackgroundColor(getResources()
                                    .getColor(R.color.common_color));
                        } else if (status == 2) {
                            mReservation.setText("已预约");
                            mReservation.setClickable(false);
                            mReservation.setBackgroundColor(getResources()
                                    .getColor(R.color.lt_gray));
                        }
                    } catch (Exception e) {

                    }
                } else if ("2".equals(errorCode)) {

                }
            }
        }

        @Override
        public void re_request(String requestFlag) {
            super.re_request(requestFlag);
            if ("getVoteState".equals(requestFlag)) {
                MobileEduService.getInstance().getVoteState("getVoteState", voteId, callBack);
            } else if ("getShareResult".equals(requestFlag)) {
                MobileEduService.getInstance().getShareResult("getShareResult", Constants.U_USER_ID, liveType, trailerId, callBack);
            }

        }

        @Override
        public void onFailure(HttpException error, String msg) {
            mCreateVote.setVisibility(View.GONE);
            if (mTag == 18) {
                showShortToast("分享失败，请重试！");
            }
        }

    };
    /**
     * Receives WeChat share results. onResult behaves like the QQ completion handler but also
     * needs network access before reporting the share for tag 18.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            if (LoginUtils.isLogin()) {
                if (Utils.checkNetInfo(context)) {
                    if (mTag == 18) {
                        MobileEduService.getInstance().getShareResult("getShareResult", Constants.U_USER_ID, liveType, trailerId, callBack);
                    }
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            showShortToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            showShortToast("分享被取消");
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }
    };

    /**
     * Sets the shared SHARE_FLAG to 1 (Qzone uses 2) and posts the share call to the main handler,
     * skipping it if mTencent is null. params is final so the posted Runnable can read it.
     */
    private void share2QQ() {
        Constants.SHARE_FLAG = 1;
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "核工业标准通");
        params.putString("targetUrl", mUrl);
        params.putString("summary",
                mShareDes);
        params.putString("imageUrl",
                HttpRequestUrl.at("http://203.0.113.10/Images/hgy.png"));
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQQ(WebActivity.this, params,
                            BaseUiListener);
                }
            }
        });
    }

    private void share2Qzone() {
        Constants.SHARE_FLAG = 2;
        final Bundle params = new Bundle();
        // Qzone takes a list of image URLs, whereas the QQ share takes a single imageUrl string.
        params.putInt("req_type", shareType);
        params.putString("title", "核工业标准通");
        params.putString("summary", mShareDes);
        params.putString("targetUrl", mUrl);
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(HttpRequestUrl.at("http://203.0.113.10/Images/hgy.png"));
        params.putStringArrayList("imageUrl",
                imageUrls);
        doShareToQzone(params);
    }

    private void doShareToQzone(final Bundle params) {
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQzone(WebActivity.this, params,
                            BaseUiListener);
                }
            }
        });
    }

    /**
     * Builds an id from the type followed by the current time in milliseconds. For example, "web"
     * at time 1000 gives "web1000", and a null type gives just "1000".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    /**
     * Hands every download URL to whichever app handles ACTION_VIEW for it; the user agent, MIME
     * type and length are ignored.
     */
    class MyDownloadStart implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bundle.getString gives null for non-String extras; only "msgtype" and "url" are kept. A
        // non-empty message type switches the title and reloads mUrl on every resume.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                String value = bundle.getString(key);
                if (key.equals("msgtype")) {
                    mMsgType = value;
                } else if (key.equals("url")) {
                    mUrl = value;
                }
            }
            if (!TextUtils.isEmpty(mMsgType)) {
                mTitleTv.setText("商品详情");
                mWebView.loadUrl(mUrl);
            }
        }

        mWebView.onResume();
        // Pairs with pauseTimers in onPause; these timers are process-wide, so they also affect
        // any other WebView in the app.
        mWebView.resumeTimers();

        // Forces portrait unless landscape was requested explicitly.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Log.e("devlog", "onResume mTag = " + mTag);

        // onResume also runs right after onCreate, so for tag 17 the page reload and the
        // vote-state request happen on first show as well as on every return, for example after
        // voting.
        if (mTag == 17) {
            if (!TextUtils.isEmpty(mUrl)) {
                mWebView.loadUrl(mUrl + "&token=" + Constants.U_TOKEN);
            }
            MobileEduService.getInstance().getVoteState("getVoteState", voteId, callBack);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
        mWebView.pauseTimers();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        super.onDestroy();
        // Loads a blank page and detaches both clients before destroy, so no late page callback
        // reaches this activity's fields; the field is then nulled.
        mWebView.loadUrl("about:blank");
        mWebView.stopLoading();
        mWebView.setWebChromeClient(null);
        mWebView.setWebViewClient(null);
        mWebView.destroy();
        mWebView = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100020 is the request code that both funFromAndroidLogin methods use. After login
        // returns, a page whose host matches mUrl's host gets its login() script function called
        // with the token. JSONObject.quote escapes the token into a string literal, for example
        // ab"c becomes "ab\"c".
        if (requestCode == 100020 && isTrustedPage(mPageUrl)) {
            String url = "javascript:login(" + JSONObject.quote(Constants.U_TOKEN) + ")";
            mWebView.loadUrl(url);
        }
        // These request codes are passed to Tencent.onActivityResultData with BaseUiListener, so
        // QQ and Qzone share results reach that listener.
        if (requestCode == 10104
                || requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, BaseUiListener);
        }
    }

    /**
     * 标题
     */
    private void setWebTitle() {
        String content = "";
        switch (mTag) {
            case 7:
                content = "网上书城";
                break;
            case 13:
                content = "参编单位";
                break;
            case 8:
                content = "标准宣贯";
                break;
            case 5:
                content = "科技成果";
                break;
            case 9:
                content = "行业资讯";
                break;
            case 12:
                content = "在线教育";
                break;
            case 11:
            case 17:
            case 18:
            case 6:
            case 10:
            case 15:
                content = mTitle;
                break;
            case 0:
                content = "标准动态";
                break;
            case 22:
                content = "商品详情";
                break;
            case 30:
                content = "技术服务";
                break;
            case 3:
                String appName = getIntent().getStringExtra("appName");
                content = appName + "应用软件";
                break;
            case 16:
                content = Constants.U_HOME_PAGE_WEB_TITLE;
                break;
            default:
                content = "推荐";
                break;
        }
        mTitleTv.setText(content);
    }


    /**
     * The bridge used below API 17, where every public method, including the constructor's class
     * methods, is callable from page script. The token method here is named funFromAndroidLow, not
     * funFromAndroid, so page script has to call a different name depending on the API level.
     */
    class JavaScriptObjectLow {
        Context mContxt;

        public JavaScriptObjectLow(Context c) {
            mContxt = c;
        }

        /**
         * 退出
         */
        public void funFromAndroidReturn() {
            finish();
        }

        @SuppressWarnings("unused")
        public String funFromAndroidLow() {
            // Gives the token only while the current page's host matches mUrl's host; otherwise
            // script receives null.
            return isTrustedPage(mPageUrl) ? Constants.U_TOKEN : null;
        }


        /**
         * 跳转登陆界面
         **/
        @SuppressWarnings("unused")
        public void funFromAndroidLogin() {
            // Unlike the API 17+ version, this one passes tag "1" to the login screen; both use
            // request code 100020, which onActivityResult handles.
            Intent intent = new Intent(WebActivity.this, LoginActivity.class);
            intent.putExtra("tag", "1");
            startActivityForResult(intent, 100020);
        }

    }

    class JavaScriptObject {
        Context mContxt;

        public JavaScriptObject(Context c) {
            mContxt = c;
        }

        /**
         * 退出
         */
        @JavascriptInterface
        public void funFromAndroidReturn() {
            finish();
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public String funFromAndroid() {
            // Same host check as the older bridge: the token is returned only while mPageUrl's
            // host matches mUrl's host, and null otherwise.
            return isTrustedPage(mPageUrl) ? Constants.U_TOKEN : null;
        }


        /**
         * 跳转登陆界面
         **/
        @JavascriptInterface
        public void funFromAndroidLogin() {
            Intent intent = new Intent(WebActivity.this, LoginActivity.class);

            startActivityForResult(intent, 100020);
        }

    }

    /**
     * Friend shares use mTitle as the title and moments shares use mShareDes. Both use mShareDes
     * as the description, which findView sets only for tag 18, so other tags pass null here. An
     * empty mTitle is replaced with the app name before use.
     */
    private void wxShare(SHARE_MEDIA shareMedia) {
        UMImage image = new UMImage(this, R.drawable.ic_launcher);
        if(TextUtils.isEmpty(mTitle)){
            mTitle="核工业标准通";
        }
        UMWeb web = new UMWeb(mUrl);
        web.setTitle(shareMedia.equals(SHARE_MEDIA.WEIXIN)?mTitle:mShareDes);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(mShareDes);//描述
        new ShareAction(WebActivity.this).setPlatform(shareMedia)
                .withMedia(web)
                .setCallback(umShareListener)
                .share();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("devlog","webActivity关闭了");
    }
}
