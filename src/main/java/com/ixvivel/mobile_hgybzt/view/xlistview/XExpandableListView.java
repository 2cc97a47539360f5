/*
 * onTouchEvent follows the vertical finger movement and turns it, slowed by FRICTION, into extra
 * top or bottom padding; dispatchDraw then paints a hint into that band. Releasing past the
 * threshold either starts a refresh that keeps the header open until stopRefresh(), or fires
 * onLoadMore() and closes the footer at once. The header takes priority when the list is at both
 * ends. Every touch event still goes to ExpandableListView, so scrolling and clicks keep working.
 */
package com.ixvivel.mobile_hgybzt.view.xlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ExpandableListView with a pull-down area at the top (onRefresh on release, open until
 * stopRefresh) and, when setPullLoadEnable(true), a pull-up area at the bottom (onLoadMore on
 * release). The areas are extra top/bottom padding with a hint drawn in them, so they add no rows
 * and getCount() stays the number of group/child rows.
 */
public class XExpandableListView extends ExpandableListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** A finger movement of 18 px opens the area by 10 px. */
    private static final float FRICTION = 1.8f;

    private IXListViewListener listener;
    /**
     * Band height, 50 dp in pixels, that a release must reach to trigger a refresh or a load.
     */
    private final int threshold;
    /**
     * Padding from the layout, captured once; the bands are added on top of it.
     */
    private final int basePaddingTop;
    private final int basePaddingBottom;
    private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean pullLoadEnable = false;
    private boolean refreshing = false;
    /**
     * Formatted time of the last update, added as a second header line once it is set.
     */
    private String refreshTime;
    private int headerHeight;
    private int footerHeight;
    private String headerHint = "";
    private String footerHint = "";
    /**
     * -1 means no gesture is being tracked; it is set back to -1 on every release.
     */
    private float lastY = -1;

    public XExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        threshold = (int) (50 * density);
        basePaddingTop = getPaddingTop();
        basePaddingBottom = getPaddingBottom();
        hintPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        hintPaint.setColor(0xff999999);
        hintPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // Disabling also closes a footer band that is open.
        if (!enable) {
            setFooterHeight(0);
        }
    }

    public void setRefreshTime(long time) {
        // Formatted in the device's default locale; the header shows it from the next time its
        // hint is updated.
        refreshTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    public void stopRefresh() {
        // The only place refreshing is cleared, so the caller must call this when the work started
        // by onRefresh ends, or the header stays open.
        refreshing = false;
        setHeaderHeight(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no recorded down, for example when the down went elsewhere, starts
                // tracking here with a delta of zero.
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // While refreshing, the header neither grows nor shrinks. Before the header opens
                // only a downward pull opens it; once it is open, upward moves shrink it as well.
                if (!refreshing && isAtTop() && (headerHeight > 0 || deltaY > 0)) {
                    // Example: a deltaY of 10 gives a step of 5 (10 / 1.8 = 5.55, truncated); the
                    // unused 1 px is taken off lastY, so it counts toward the next move instead of
                    // being lost.
                    int step = (int) (deltaY / FRICTION);
                    lastY -= deltaY - step * FRICTION;
                    setHeaderHeight(Math.max(0, headerHeight + step));
                    // Shows the release text once the band reaches threshold and the pull text
                    // below it.
                    headerHint = withTime(headerHeight >= threshold ? "松开刷新" : "下拉刷新");
                } else if (pullLoadEnable && isAtBottom() && (footerHeight > 0 || deltaY < 0)) {
                    int step = (int) (deltaY / FRICTION);
                    lastY -= deltaY - step * FRICTION;
                    setFooterHeight(Math.max(0, footerHeight - step));
                    footerHint = footerHeight >= threshold ? "松开加载更多" : "上拉加载更多";
                    // Keeps the last row in view while the bottom padding grows.
                    setSelection(getCount() - 1);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // A cancelled gesture closes any band without firing a callback.
                boolean up = ev.getAction() == MotionEvent.ACTION_UP;
                if (!refreshing && headerHeight > 0) {
                    if (up && headerHeight >= threshold) {
                        refreshing = true;
                        // The header stays open at exactly threshold height while the refresh
                        // runs.
                        setHeaderHeight(threshold);
                        headerHint = withTime("正在刷新...");
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                } else if (footerHeight > 0) {
                    boolean load = up && footerHeight >= threshold;
                    setFooterHeight(0);
                    if (load && listener != null) {
                        listener.onLoadMore();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        // An empty list counts as being at the top; the check uses the current padding, which
        // already includes an open header band.
        return getChildCount() == 0
                || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
    }

    private boolean isAtBottom() {
        int childCount = getChildCount();
        // An empty list counts as being at the bottom; the current bottom padding includes an open
        // footer band.
        return childCount == 0 || (getLastVisiblePosition() == getCount() - 1
                && getChildAt(childCount - 1).getBottom() <= getHeight() - getPaddingBottom());
    }

    private String withTime(String text) {
        return refreshTime == null ? text : text + "\n最后更新：" + refreshTime;
    }

    private void setHeaderHeight(int height) {
        headerHeight = height;
        // Only the top padding changes; the current bottom padding, which may hold the footer
        // band, is kept.
        setPadding(getPaddingLeft(), basePaddingTop + headerHeight, getPaddingRight(), getPaddingBottom());
    }

    private void setFooterHeight(int height) {
        footerHeight = height;
        // Only the bottom padding changes; the current top padding, which may hold the header
        // band, is kept.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), basePaddingBottom + footerHeight);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Hints are drawn after the rows, so they appear on top of the padding band.
        super.dispatchDraw(canvas);
        if (headerHeight > 0) {
            drawHint(canvas, headerHint, basePaddingTop, headerHeight);
        }
        if (footerHeight > 0) {
            drawHint(canvas, footerHint, getHeight() - basePaddingBottom - footerHeight, footerHeight);
        }
    }

    /** Draws the lines of text centred in the band from top with the given height. */
    private void drawHint(Canvas canvas, String text, int top, int height) {
        String[] lines = text.split("\n");
        Paint.FontMetrics metrics = hintPaint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        // Centres the block of lines: for example, height 100, line height 20 and two lines start
        // 30 px down, and subtracting the negative ascent moves from the top of the text to its
        // baseline.
        float y = top + (height - lineHeight * lines.length) / 2 - metrics.ascent;
        canvas.save();
        // The clip keeps the text inside the band while the band is still shorter than the text.
        canvas.clipRect(0, top, getWidth(), top + height);
        for (String line : lines) {
            canvas.drawText(line, getWidth() / 2f, y, hintPaint);
            y += lineHeight;
        }
        canvas.restore();
    }
}
