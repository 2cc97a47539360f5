package com.ixvivel.mobile_hgybzt.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ExpandableListView with a pull-down header (onRefresh, open until stopRefresh) and, when
 * setPullLoadEnable(true), a pull-up footer (onLoadMore on release).
 */
public class XExpandableListView extends ExpandableListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** A finger movement of 18 px opens the header or footer by 10 px. */
    private static final float FRICTION = 1.8f;

    private IXListViewListener listener;
    private final TextView headerText;
    private final TextView footerText;
    private final int threshold;
    private boolean pullLoadEnable = false;
    private boolean refreshing = false;
    private String refreshTime;
    private float lastY = -1;

    public XExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (50 * context.getResources().getDisplayMetrics().density);

        // Header and footer are wrapped in a LinearLayout so a height of 0 really hides them.
        headerText = createLabel(context);
        LinearLayout header = new LinearLayout(context);
        header.addView(headerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        footerText = createLabel(context);
        footerText.setText("上拉加载更多");
        footerText.setVisibility(GONE);
        LinearLayout footer = new LinearLayout(context);
        footer.addView(footerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, threshold));
        addFooterView(footer, null, false);
    }

    private TextView createLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextSize(14);
        label.setTextColor(0xff999999);
        return label;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footerText.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setRefreshTime(long time) {
        refreshTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    public void stopRefresh() {
        refreshing = false;
        setLabelHeight(headerText, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int headerHeight = headerText.getLayoutParams().height;
                int footerPull = footerText.getPaddingBottom();
                if (!refreshing && getFirstVisiblePosition() == 0 && (headerHeight > 0 || deltaY > 0)) {
                    int height = Math.max(0, headerHeight + (int) (deltaY / FRICTION));
                    setLabelHeight(headerText, height);
                    headerText.setText(withTime(height >= threshold ? "松开刷新" : "下拉刷新"));
                    setSelection(0);
                } else if (pullLoadEnable && getLastVisiblePosition() == getCount() - 1
                        && (footerPull > 0 || deltaY < 0)) {
                    int pull = Math.max(0, footerPull - (int) (deltaY / FRICTION));
                    setFooterPull(pull);
                    footerText.setText(pull >= threshold ? "松开加载更多" : "上拉加载更多");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (!refreshing && getFirstVisiblePosition() == 0 && headerText.getLayoutParams().height > 0) {
                    if (headerText.getLayoutParams().height >= threshold && ev.getAction() == MotionEvent.ACTION_UP) {
                        refreshing = true;
                        setLabelHeight(headerText, threshold);
                        headerText.setText(withTime("正在刷新..."));
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        setLabelHeight(headerText, 0);
                    }
                } else if (footerText.getPaddingBottom() > 0) {
                    boolean load = footerText.getPaddingBottom() >= threshold && ev.getAction() == MotionEvent.ACTION_UP;
                    setFooterPull(0);
                    footerText.setText("上拉加载更多");
                    if (load && listener != null) {
                        listener.onLoadMore();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private String withTime(String text) {
        return refreshTime == null ? text : text + "\n最后更新：" + refreshTime;
    }

    private void setLabelHeight(TextView label, int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) label.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            label.setLayoutParams(params);
        }
    }

    /** The footer grows by bottom padding so its text stays at the top of the pulled area. */
    private void setFooterPull(int pull) {
        footerText.setPadding(0, 0, 0, pull);
        setLabelHeight(footerText, threshold + pull);
    }
}
