/*
 * Shows the chapters of one draft as a paged list and opens a chapter's content in a dialog when a
 * chapter row is tapped. The first page is requested when the activity is created. Further pages
 * are requested on pull-up, or when the list scrolls to five rows from its end, with the id of the
 * last loaded chapter as the cursor. All replies arrive in one callback that branches on the
 * request flag: page replies append to the shared chapters list, and a content reply fills in the
 * selected chapter's URLs and opens the dialog. The isRefresh flag keeps page requests from
 * overlapping, and proDialog is shared by the first-page load and the chapter-content load.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.B_T_Chapter;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.net.info.ChaptersDetails;
import com.ixvivel.mobile_hgybzt.net.info.StandardChapters;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DraftDetailActivity extends BaseActivity {

    private View mReturn;
    private TextView mTitle;
    private PullToRefreshListView mPlvChapter;
    private ListView lvChapter;
    private ChapterAdapter chapterAdapter;
    private View mCreateFb;
    private TextView errorTip;
    private ProgressDialog proDialog;
    private String newsTitle, id, standardId, standardName, standardSerialnumber;
    private EditText et_comment;
    /**
     * Page size sent with every chapter request, both the first page and each following page.
     */
    private final int PAGE_COUNT = 20;
    /**
     * Paging cursor. It is empty for the first request, and is then set to the id of the last
     * chapter in the list just before each next-page request.
     */
    private String chapterId = "";
    private int datamode;
    /**
     * Backing list for the adapter. Each page is appended in arrival order, so a row's position is
     * its index here.
     */
    private List<B_T_Chapter> chapters = new ArrayList<B_T_Chapter>();
    /**
     * Bounds copied from the latest successful page reply. Paging stops once the last loaded
     * chapter's ordered value reaches maxOrdered; minOrdered is only stored and logged.
     */
    private int maxOrdered = 0, minOrdered = 0;
    /**
     * True while a next-page request is in flight. It is cleared by the pull-up reply or by any
     * failure, so each trigger sends at most one request at a time.
     */
    private boolean isRefresh;
    /**
     * Chapter whose content request is pending. The getChapterContent reply writes its URLs into
     * this object and then shows it.
     */
    private B_T_Chapter currentSelectChapter = null;
    /**
     * Single callback shared by all three request kinds. The flag passed with each request tells
     * onSuccess which branch to run.
     */
    RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String flag = responseInfo.getRequestFlag();
            String str = responseInfo.result;
            // First page reply. On errorCode 1 it stores the bounds and appends the chapters. The
            // loading dialog shown in init is dismissed whatever the reply holds.
            if ("getFirstPageChapters".equals(flag)) {
                if (!TextUtils.isEmpty(str)) {
                    StandardChapters newsDetails = JsonParse.toObject(responseInfo.result, StandardChapters.class);
                    if (newsDetails != null) {
                        if (newsDetails.errorCode == 1) {
                            minOrdered = newsDetails.minOrdered;
                            maxOrdered = newsDetails.maxOrdered;
                            Log.e("chapterlog", "minOrdered = " + minOrdered);
                            if (newsDetails.chapters != null && newsDetails.chapters.size() > 0) {

                                List<B_T_Chapter> chapterList = StandardChapters.toB_T_Chapters(newsDetails.chapters);
                                chapters.addAll(chapterList);
                                chapterAdapter.notifyDataSetChanged();
                            }
                        } else {
                            int errorCode = newsDetails.errorCode;
                        }
                    }

                }

                if (proDialog != null) {
                    proDialog.dismiss();
                    proDialog = null;
                }
            } else if ("getPullUpChapter".equals(flag)) {
                // Cleared before parsing, so an empty, unparsable or error reply still lets the
                // next page request go out.
                isRefresh = false;

                if (!TextUtils.isEmpty(str)) {
                    StandardChapters newsDetails = JsonParse.toObject(responseInfo.result, StandardChapters.class);
                    if (newsDetails != null) {
                        if (newsDetails.errorCode == 1) {
                            minOrdered = newsDetails.minOrdered;
                            maxOrdered = newsDetails.maxOrdered;
                            if (newsDetails.chapters != null && newsDetails.chapters.size() > 0) {

                                List<B_T_Chapter> chapterList = StandardChapters.toB_T_Chapters(newsDetails.chapters);
                                chapters.addAll(chapterList);
                                // 更改chapters中的is_last状态
                                if (!chapterList.get(0).isFirst() && chapters.size() > chapterList.size()) {
                                    chapters.get(chapters.size() - chapterList.size() - 1).setLast(false);
                                }
                                chapterAdapter.notifyDataSetChanged();
                            }
                        } else {
                            int errorCode = newsDetails.errorCode;
                        }
                    }

                }

                // Always collapses the pull-up indicator, even when nothing was added.
                mPlvChapter.onRefreshComplete();
            } else if ("getChapterContent".equals(flag)) {
                if (proDialog != null) {
                    proDialog.dismiss();
                    proDialog = null;
                }

                // The content reply is parsed without an emptiness check. If parsing yields null,
                // the progress dialog is already gone and no chapter dialog opens.
                ChaptersDetails browse = JsonParse.toObject(responseInfo.result, ChaptersDetails.class);
                if (browse != null) {
                    // The chapter is marked with encrypt state 0 and given the URLs from the reply
                    // before the dialog is built, because the dialog reads these from the chapter.
                    currentSelectChapter.setEncryptState(0);
                    currentSelectChapter.setCaptionUrl(browse.CaptionUrl);
                    currentSelectChapter.setContentUrl(browse.ContentUrl);
                    toShowChapterDetailDialog(currentSelectChapter, false);
                }
            }
        }

        @Override
        public void onFailure(HttpException e, String str) {
            // Any request failure dismisses whichever progress dialog is open. The pull-up
            // indicator and isRefresh are reset so the next page can be requested again.
            if (proDialog != null) {
                proDialog.dismiss();
                proDialog = null;
            }
            isRefresh = false;
            mPlvChapter.onRefreshComplete();
        }

        @Override
        public void re_request(String flag) {
            super.re_request(flag);
        }
    };

    private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(int mode) {
            // 2: pull-up mode
            if (2 == mPlvChapter.getCurrentMode()) {
                // A request is already pending, so only the indicator is collapsed and nothing is
                // sent.
                if (isRefresh) {
                    mPlvChapter.onRefreshComplete();
                    return;
                }
                isRefresh = true;
                if (chapters.size() > 0) {
                    // All pages are loaded once the last chapter's ordered value is at or past
                    // maxOrdered. Example: with maxOrdered 57 and a last ordered value of 57, no
                    // request is made.
                    if (chapters.get(chapters.size() - 1).getOrdered() >= maxOrdered) {
                        mPlvChapter.onRefreshComplete();
                        isRefresh = false;
                        return;
                    }
                    chapterId = chapters.get(chapters.size() - 1).getId();
                    MobileEduService.getInstance().getDraftDetail("getPullUpChapter", Constants.U_TOKEN, id, chapterId, PAGE_COUNT, callBack);
                } else {
                    mPlvChapter.onRefreshComplete();
                    isRefresh = false;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_draft_detail);
        init();
    }

    private void init() {
        // The id extra identifies the draft in every page request and in feedback. The
        // standardName extra becomes the title.
        id = getIntent().getStringExtra("id");
        newsTitle = getIntent().getStringExtra("newsTitle");
        standardId = getIntent().getStringExtra("standard_id");
        standardName = getIntent().getStringExtra("standardName");
        standardSerialnumber = getIntent().getStringExtra("standardSerialnumber");
        mReturn = findViewById(R.id.iv_return);
        mTitle = (TextView) findViewById(R.id.tv_title_name);
        mPlvChapter = (PullToRefreshListView) findViewById(R.id.pull_lv);
        // Mode 2 matches the pull-up check in refreshListener.
        mPlvChapter.init(2);
        mPlvChapter.setOnRefreshListener(refreshListener);
        lvChapter = mPlvChapter.getRefreshableView();
        chapterAdapter = new ChapterAdapter();
        lvChapter.setAdapter(chapterAdapter);
        mCreateFb = findViewById(R.id.bt_create_fb);

        errorTip = (TextView) findViewById(R.id.error_tip);
        errorTip.setText("暂时没有获取到条文详情");
        mTitle.setText(standardName);
        mReturn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Feedback on the whole draft needs a login. Otherwise it opens the feedback screen with
        // type 100 and the draft and standard identifiers.
        mCreateFb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!LoginUtils.isLogin()) {
                    LoginUtils.ifLoginDialog(context);
                } else {
                    Intent it = new Intent(context, StandardFeedBackActivity.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.putExtra("type", 100);
                    it.putExtra("newsId", id);
                    it.putExtra("standard_id", standardId);
                    it.putExtra("standard_name", standardName);
                    it.putExtra("serial_number", standardSerialnumber);
                    startActivity(it);
                }
            }
        });

        // Shown before the first request. It is dismissed by the first-page reply or by onFailure,
        // and both also null the field.
        proDialog = new ProgressDialog(context);
        proDialog.setMessage("正在加载中，请稍候...");
        proDialog.setCanceledOnTouchOutside(false);
        proDialog.show();
        // chapterId is still empty here, so this asks for the first page.
        MobileEduService.getInstance().getDraftDetail("getFirstPageChapters", Constants.U_TOKEN, id, chapterId, PAGE_COUNT, callBack);

        mPlvChapter.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int lastPosition = view.getLastVisiblePosition();
                // onScroll fires many times, so loading triggers only when the last visible
                // position equals exactly totalItemCount - 5. Example: 20 items trigger at
                // position 15. Lists of five or fewer items never trigger here. The guards below
                // mirror the pull-up listener, so isRefresh also blocks repeats while scrolling.
                if (totalItemCount > 5 && lastPosition == totalItemCount - 5) {
                    if (isRefresh) {
                        mPlvChapter.onRefreshComplete();
                        return;
                    }
                    isRefresh = true;
                    if (chapters.size() > 0) {
                        if (chapters.get(chapters.size() - 1).getOrdered() >= maxOrdered) {
                            mPlvChapter.onRefreshComplete();
                            isRefresh = false;
                            return;
                        }
                        chapterId = chapters.get(chapters.size() - 1).getId();
                        MobileEduService.getInstance().getDraftDetail("getPullUpChapter", Constants.U_TOKEN, id, chapterId, PAGE_COUNT, callBack);
                    } else {
                        mPlvChapter.onRefreshComplete();
                        isRefresh = false;
                    }

                }
            }
        });
    }

    class ChapterAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reports zero rows if the list reference is null.
            return chapters != null ? chapters.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return chapters.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @SuppressLint({"ViewHolder", "NewApi"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so background,
            // padding, margins, clickability and listeners from another row never carry over.
            ViewHolder holder = new ViewHolder();
            View v = LayoutInflater.from(context).inflate(R.layout.chapter_item, parent, false);
            holder.ll_parent = (LinearLayout) v.findViewById(R.id.ll_parent);
            holder.tv_chapter_brief = (TextView) v.findViewById(R.id.tv_chapter_brief);
            holder.iv_is_have_fb = (ImageView) v.findViewById(R.id.iv_is_have_fb);
            holder.iv_is_have_comment = (ImageView) v.findViewById(R.id.iv_is_have_comment);

            final B_T_Chapter chapter = chapters.get(position);
            String brief = chapter.getBrief();
            if (!TextUtils.isEmpty(brief)) {
                // Briefs longer than 99 characters are not cut. The marker is appended to the full
                // text, so a 120-character brief is shown in full followed by " . . .".
                if (brief.length() > 99) {
                    brief += " . . .";
                }

                holder.tv_chapter_brief.setText(brief);
            } else {
                // Without a brief, the row shows the serial number, or nothing if it is empty,
                // followed by the chapter name.
                String serialnumber = chapter.getSerialnumber();
                holder.tv_chapter_brief.setText((TextUtils.isEmpty(serialnumber) ? "" : serialnumber) + chapter.getName());
            }

            // Forced chapters are drawn in red and all others in black. The color is set both ways
            // because rows are styled one by one.
            if (chapter.isForced()) {
                holder.tv_chapter_brief.setTextColor(Color.RED);
            } else {
                holder.tv_chapter_brief.setTextColor(Color.BLACK);
            }

            // A group's first chapter is a header row: it is not clickable, has no listener and
            // gets a top margin. If it is also last, so the group has one chapter, it gets a full
            // card background; otherwise it gets a top background and padding. Padding and margin
            // come from item_padding converted with px2dip.
            if (chapter.isFirst()) {
                v.setClickable(false);
                int radiusAndPadding = Utils.px2dip(context, getResources().getDimension(R.dimen.item_padding));
                if (chapter.isLast()) {
                    holder.ll_parent.setBackgroundResource(R.drawable.detail_item_bg);
                } else {
                    holder.ll_parent.setBackgroundResource(R.drawable.chapter_top_item_bg);
                    holder.tv_chapter_brief.setPadding(radiusAndPadding, radiusAndPadding, radiusAndPadding, radiusAndPadding);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, radiusAndPadding, 0, 0);
                holder.ll_parent.setLayoutParams(params);
            } else {
                // Other rows are clickable and get a bottom or middle background from isLast. This
                // is why the pull-up reply clears the last flag on the old tail.
                v.setClickable(true);
                if (chapter.isLast()) {
                    v.setBackgroundResource(R.drawable.chapter_bottom_item_bg_selector);
                } else {
                    v.setBackgroundResource(R.drawable.chapter_mid_item_bg_selector);
                }

                v.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The selection is recorded even when offline, but then no request is sent
                        // and the user only sees a toast.
                        currentSelectChapter = chapter;

                        if (Utils.checkNetInfo(context)) {
                            currentSelectChapter = chapter;
                            // A new progress dialog replaces the field. It is dismissed by the
                            // getChapterContent reply or by onFailure.
                            proDialog = new ProgressDialog(context);
                            proDialog.setMessage("正在加载中，请稍候...");
                            proDialog.setCanceledOnTouchOutside(false);
                            proDialog.show();

                            // Content is fetched by chapter id, and the reply is handled in the
                            // getChapterContent branch of callBack.
                            MobileEduService.getInstance().getChapterContent("getChapterContent", chapter.getId(), callBack);
                        } else {
                            showShortToast("网络连接不可用!");
                        }
                    }
                });
            }
            return v;
        }

        class ViewHolder {
            LinearLayout ll_parent;
            TextView tv_chapter_brief;
            ImageView iv_is_have_fb;
            ImageView iv_is_have_comment;
        }
    }

    /**
     * Opens the detail dialog without comments and then sizes its window from the display.
     * Example: a 1080 x 1920 display gives 1026 x 1440 pixels (95% wide, 75% high).
     */
    private void toShowChapterDetailDialog(B_T_Chapter chapter, boolean canShowComment) {
        final ChapterDetailDialog dialog = new ChapterDetailDialog(context, chapter, canShowComment, chapter.getEncryptState());
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // 将对话框的大小按屏幕大小的百分比设置
        params.width = (int) ((double) getWindowManager().getDefaultDisplay().getWidth() * 0.95);
        params.height = (int) ((double) getWindowManager().getDefaultDisplay().getHeight() * 0.75);
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Dialog with two web views for one chapter, content and caption, switched by two tab labels.
     * The comment and feedback-record areas are hidden.
     */
    class ChapterDetailDialog extends AlertDialog {
        private int encrypt_state = 0;
        private String conPath, capePath;
        private B_T_Chapter mChapter;

        protected ChapterDetailDialog(Context context, B_T_Chapter chapter, boolean canShowComment, int encrypt_state) {
            super(context);
            mChapter = chapter;
            this.encrypt_state = encrypt_state;
        }

        protected ChapterDetailDialog(Context context, int theme) {
            super(context, theme);
        }

        /**
         * After closing, any local files named by conPath or capePath are deleted. If both are
         * empty, nothing is deleted.
         */
        @Override
        public void dismiss() {
            super.dismiss();
            if (!TextUtils.isEmpty(conPath))
                new File(conPath).delete();
            if (!TextUtils.isEmpty(capePath))
                new File(capePath).delete();
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.chapter_detail);
            final TextView tv_chapter_content = (TextView) findViewById(R.id.tv_chapter_content);
            final TextView tv_chapter_caption = (TextView) findViewById(R.id.tv_chapter_caption);
            final View bottom_line_1 = findViewById(R.id.view_bottom_line_1);
            final View bottom_line_2 = findViewById(R.id.view_bottom_line_2);
            TextView tvStandardFeedback = (TextView) findViewById(R.id.tv_standard_feedback);
            final WebView wv_chapter_content = (WebView) findViewById(R.id.wv_chapter_content);
            final WebView wv_chapter_caption = (WebView) findViewById(R.id.wv_chapter_caption);
            // Stored in the activity field, so it refers to the latest dialog's comment box. Both
            // tab handlers hide it.
            et_comment = (EditText) findViewById(R.id.et_comment);
            View rl_comment_container = findViewById(R.id.rl_comment_container);
            View rl_fb_record_container = findViewById(R.id.rl_fb_record_container);
            View vertical_line_1 = findViewById(R.id.vertical_line_1);
            View vertical_line_2 = findViewById(R.id.vertical_line_2);
            // The comment and feedback-record containers and their separators are hidden for every
            // chapter.
            rl_comment_container.setVisibility(View.GONE);
            rl_fb_record_container.setVisibility(View.GONE);
            vertical_line_1.setVisibility(View.GONE);
            vertical_line_2.setVisibility(View.GONE);

            // Both web views get zoom controls and wide-viewport overview mode, so a page opens
            // scaled to the dialog width and can be zoomed.
            WebSettings contentSettings = wv_chapter_content.getSettings();
            contentSettings.setBuiltInZoomControls(true);
            contentSettings.setUseWideViewPort(true);
            contentSettings.setLoadWithOverviewMode(true);

            WebSettings capSettings = wv_chapter_caption.getSettings();
            capSettings.setBuiltInZoomControls(true);
            capSettings.setUseWideViewPort(true);
            capSettings.setLoadWithOverviewMode(true);


            findViewById(R.id.chapter_detail_close_btn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // Returning true consumes the long press, so the web view does not start its own
            // long-press handling such as text selection.
            wv_chapter_content.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            wv_chapter_caption.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });


            // The content tab is the default. Its URL is loaded when the dialog opens, while the
            // caption loads only when its tab is chosen.
            wv_chapter_content.setVisibility(View.VISIBLE);
            wv_chapter_content.loadUrl(mChapter.getContentUrl());
            // Content tab: shows the content view, hides the caption view, highlights this tab and
            // its underline, and reloads the content URL on every tap.
            tv_chapter_content.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    wv_chapter_content.setVisibility(View.VISIBLE);
                    wv_chapter_caption.setVisibility(View.GONE);
                    et_comment.setVisibility(View.GONE);
                    tv_chapter_content.setTextColor(getResources().getColor(R.color.common_color));
                    tv_chapter_caption.setTextColor(getResources().getColor(R.color.black));

                    wv_chapter_content.loadUrl(mChapter.getContentUrl());

                    bottom_line_1.setVisibility(View.VISIBLE);
                    bottom_line_2.setVisibility(View.GONE);
                }
            });
            // Caption tab: the mirror of the content tab, loading the caption URL each time it is
            // selected.
            tv_chapter_caption.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    wv_chapter_content.setVisibility(View.GONE);
                    wv_chapter_caption.setVisibility(View.VISIBLE);
                    et_comment.setVisibility(View.GONE);
                    tv_chapter_content.setTextColor(getResources().getColor(R.color.black));
                    tv_chapter_caption.setTextColor(getResources().getColor(R.color.common_color));

                    wv_chapter_caption.loadUrl(mChapter.getCaptionUrl());

                    bottom_line_1.setVisibility(View.GONE);
                    bottom_line_2.setVisibility(View.VISIBLE);
                }
            });


            // Feedback on this chapter needs a login. Unlike the activity's button, it adds the
            // chapter id and sends the chapter's serial number as both serial_number and
            // chapter_serial_number.
            tvStandardFeedback.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!LoginUtils.isLogin()) {
                        LoginUtils.ifLoginDialog(context);
                    } else {
                        Intent it = new Intent(context, StandardFeedBackActivity.class);
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        it.putExtra("type", 100);
                        it.putExtra("standard_id", standardId);
                        it.putExtra("newsId", id);
                        it.putExtra("chapter_id", mChapter.getId());
                        it.putExtra("serial_number", mChapter.getSerialnumber());
                        it.putExtra("standard_name", standardName);
                        it.putExtra("chapter_serial_number", mChapter.getSerialnumber());
                        startActivity(it);
                    }
                }
            });
        }
    }
}
