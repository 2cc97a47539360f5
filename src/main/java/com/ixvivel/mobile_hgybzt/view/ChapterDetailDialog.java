/*
 * Builds the dialog content in onCreate from the two URLs given to the constructor. The two tab
 * labels switch which WebView is visible, and they set the label colours and which underline bar
 * shows. Both WebViews get the same zoom and fit-to-width settings and swallow long presses. The
 * content page loads at once. The caption page loads the first time its tab is opened, so a dialog
 * that is never switched makes only one request.
 */
package com.ixvivel.mobile_hgybzt.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;

/**
 * Shows one chapter of a standard in two tabs: the clause text (content URL) and its explanation
 * (caption URL). Comment and feedback parts of the shared chapter_detail layout stay hidden here.
 */
public class ChapterDetailDialog extends Dialog {

    /**
     * Either URL may be null or empty. Both are checked with TextUtils.isEmpty before use.
     */
    private String contentUrl;
    private String captionUrl;

    public ChapterDetailDialog(Context context, String contentUrl, String captionUrl) {
        super(context);
        this.contentUrl = contentUrl;
        this.captionUrl = captionUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView. Android refuses window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chapter_detail);
        // Declared final because the click listeners below capture these views.
        final TextView tv_chapter_content = (TextView) findViewById(R.id.tv_chapter_content);
        final TextView tv_chapter_caption = (TextView) findViewById(R.id.tv_chapter_caption);
        final View bottom_line_1 = findViewById(R.id.view_bottom_line_1);
        final View bottom_line_2 = findViewById(R.id.view_bottom_line_2);
        final WebView wv_chapter_content = (WebView) findViewById(R.id.wv_chapter_content);
        final WebView wv_chapter_caption = (WebView) findViewById(R.id.wv_chapter_caption);
        findViewById(R.id.et_comment).setVisibility(View.GONE);
        findViewById(R.id.rl_comment_container).setVisibility(View.GONE);
        findViewById(R.id.rl_fb_record_container).setVisibility(View.GONE);
        findViewById(R.id.vertical_line_1).setVisibility(View.GONE);
        findViewById(R.id.vertical_line_2).setVisibility(View.GONE);
        findViewById(R.id.tv_standard_feedback).setVisibility(View.GONE);

        // Both WebViews are configured before any URL is loaded, so the settings apply to the
        // first page.
        setUpWebView(wv_chapter_content);
        setUpWebView(wv_chapter_caption);

        findViewById(R.id.chapter_detail_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Opens on the content tab. Its label colours come from the layout until a tab is clicked.
        wv_chapter_content.setVisibility(View.VISIBLE);
        wv_chapter_caption.setVisibility(View.GONE);
        bottom_line_1.setVisibility(View.VISIBLE);
        bottom_line_2.setVisibility(View.GONE);
        // With an empty content URL the content view stays blank, but the tabs still work.
        if (!TextUtils.isEmpty(contentUrl)) {
            wv_chapter_content.loadUrl(contentUrl);
        }
        // A chapter without an explanation keeps its caption tab greyed out and inactive.
        if (TextUtils.isEmpty(captionUrl)) {
            tv_chapter_caption.setTextColor(getContext().getResources().getColor(R.color.gray));
            tv_chapter_caption.setEnabled(false);
        }

        // Restores the content tab. The WebView that was hidden keeps its loaded page, so
        // switching back does not reload.
        tv_chapter_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wv_chapter_content.setVisibility(View.VISIBLE);
                wv_chapter_caption.setVisibility(View.GONE);
                tv_chapter_content.setTextColor(getContext().getResources().getColor(R.color.common_color));
                tv_chapter_caption.setTextColor(getContext().getResources().getColor(R.color.black));
                bottom_line_1.setVisibility(View.VISIBLE);
                bottom_line_2.setVisibility(View.GONE);
            }
        });
        // Disabled in onCreate when captionUrl is empty, so a click on it then does not reach this
        // listener.
        tv_chapter_caption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wv_chapter_content.setVisibility(View.GONE);
                wv_chapter_caption.setVisibility(View.VISIBLE);
                tv_chapter_content.setTextColor(getContext().getResources().getColor(R.color.black));
                tv_chapter_caption.setTextColor(getContext().getResources().getColor(R.color.common_color));
                // The explanation is loaded the first time its tab is opened.
                if (wv_chapter_caption.getUrl() == null) {
                    // getUrl stays null until a load has started. Later visits keep the page and
                    // scroll position already shown.
                    wv_chapter_caption.loadUrl(captionUrl);
                }
                bottom_line_1.setVisibility(View.GONE);
                bottom_line_2.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Wide viewport together with overview mode fits the page width to the view. The built-in zoom
     * controls allow pinch zoom on top of that.
     */
    private void setUpWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Consuming long presses keeps the clause text from being selected and copied.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true marks the long press as handled, so the WebView's own long-press
                // handling does not run.
                return true;
            }
        });
    }
}
