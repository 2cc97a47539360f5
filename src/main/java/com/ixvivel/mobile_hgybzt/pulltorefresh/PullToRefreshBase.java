/*
 * Implements pull-to-refresh as a touch state machine over three stacked children whose heights it
 * sets directly. onInterceptTouchEvent watches each gesture and takes it from the list once the
 * finger passes the touch slop, in a direction the mode allows, while the list is at that end.
 * onTouchEvent then turns the distance into the height and text of the header or footer. On lift,
 * release either collapses both or holds the pulled view at threshold height and enters
 * STATE_REFRESHING, which ignores all touches, then calls the listener. Only onRefreshComplete
 * returns to STATE_RESET.
 */
package com.ixvivel.mobile_hgybzt.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A vertical LinearLayout holding a header text, the list created by the subclass and a footer
 * text. Dragging down while the list shows its first row, or up while it shows its last row, pulls
 * the header or footer open; releasing past the threshold calls
 * {@link OnRefreshListener#onRefresh(int)} with {@link #MODE_PULL_DOWN_TO_REFRESH} or
 * {@link #MODE_PULL_UP_TO_REFRESH}. The header or footer stays open until
 * {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

    /**
     * Pull-down refresh / pull-up load more; passed to {@link #init(int)} (3 = both) and returned
     * by {@link #getCurrentMode()}.
     */
    public static final int MODE_PULL_DOWN_TO_REFRESH = 1;
    public static final int MODE_PULL_UP_TO_REFRESH = 2;
    /**
     * Equals 1 | 2, so testing mode against either single flag with & tells which directions are
     * allowed.
     */
    public static final int MODE_BOTH = 3;

    /**
     * RESET means closed, PULLING means a drag has started, and REFRESHING means waiting for
     * onRefreshComplete with touches not handled.
     */
    private static final int STATE_RESET = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_REFRESHING = 2;

    /** A finger movement of 100 px opens the header or footer by 50 px. */
    private static final float FRICTION = 2.0f;

    public interface OnRefreshListener {
        /**
         * @param state 1 = pulled down (refresh), 2 = pulled up (load more)
         */
        void onRefresh(int state);
    }

    private T refreshableView;
    private TextView headerView;
    private TextView footerView;

    /**
     * Allowed directions, as set by init.
     */
    private int mode = MODE_PULL_DOWN_TO_REFRESH;
    /**
     * Direction of the last refresh that actually fired.
     */
    private int currentMode = MODE_PULL_DOWN_TO_REFRESH;
    private boolean pullToRefreshEnabled = true;
    private int state = STATE_RESET;
    private OnRefreshListener onRefreshListener;
    private String refreshTime;

    private final int touchSlop;
    /** Height of the open header/footer while refreshing; pulling past it triggers the refresh. */
    private final int threshold;
    /**
     * Y where the gesture started; it is moved to the point where a drag begins, so the height
     * grows from 0.
     */
    private float downY;
    private boolean beingDragged;
    /**
     * Direction of the drag in progress; it is copied to currentMode only when a refresh fires.
     */
    private int pullDirection;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 50dp in pixels, e.g. 100 px at density 2.0; with FRICTION 2 the finger must move 200 px
        // to reach it.
        threshold = (int) (50 * context.getResources().getDisplayMetrics().density);

        headerView = createLabel(context);
        footerView = createLabel(context);
        refreshableView = createRefreshableView(context, attrs);
        // Header and footer start at height 0 and are opened by raising that height; the list
        // fills the remaining space through its weight of 1.
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /**
     * Creates the list without the layout attributes of this view (id, visibility, padding and
     * background stay on this view); subclasses copy only list attributes from attrs.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    private TextView createLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextSize(14);
        label.setTextColor(0xff999999);
        return label;
    }

    /**
     * @param mode 1 = pull down only, 2 = pull up only, 3 = both
     */
    public void init(int mode) {
        this.mode = mode;
        // With both directions allowed, e.g. init(3), currentMode reports 1 until the first
        // refresh fires.
        currentMode = mode == MODE_BOTH ? MODE_PULL_DOWN_TO_REFRESH : mode;
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    /**
     * The direction of the last pull: 1 = pull down, 2 = pull up.
     */
    public int getCurrentMode() {
        return currentMode;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        // Set on the list itself; this class does not follow scrolling and instead checks the
        // list's position on each move.
        refreshableView.setOnScrollListener(listener);
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        pullToRefreshEnabled = enabled;
    }

    /**
     * Shown under the header text as the time of the last refresh.
     */
    public void setRefreshTime(long time) {
        // Formatted once here; every header text after that shows this time until the next call.
        refreshTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    /**
     * Closes the header/footer after the caller finished refreshing or loading.
     */
    public void onRefreshComplete() {
        // Calling this with nothing open only resets the fields, because setPullHeight skips views
        // that are already at height 0.
        state = STATE_RESET;
        beingDragged = false;
        setPullHeight(headerView, 0);
        setPullHeight(footerView, 0);
    }

    private boolean canPullDown() {
        // Bit test: MODE_BOTH (3) allows pulling down, and MODE_PULL_UP_TO_REFRESH (2) does not.
        return (mode & MODE_PULL_DOWN_TO_REFRESH) != 0 && isAtTop();
    }

    private boolean canPullUp() {
        return (mode & MODE_PULL_UP_TO_REFRESH) != 0 && isAtBottom();
    }

    private boolean isAtTop() {
        // An empty list, or one not yet laid out, counts as being at both the top and the bottom,
        // so both pulls work on it.
        if (refreshableView.getCount() == 0 || refreshableView.getChildCount() == 0) {
            return true;
        }
        // At the top, the first row is shown and its top edge is not above the list padding; a row
        // scrolled up by even one pixel fails this test.
        return refreshableView.getFirstVisiblePosition() == 0
                && refreshableView.getChildAt(0).getTop() >= refreshableView.getPaddingTop();
    }

    private boolean isAtBottom() {
        int count = refreshableView.getCount();
        int childCount = refreshableView.getChildCount();
        if (count == 0 || childCount == 0) {
            return true;
        }
        // E.g. with count 10, row 9 must be visible and its bottom must lie within the list height
        // minus the bottom padding.
        return refreshableView.getLastVisiblePosition() == count - 1
                && refreshableView.getChildAt(childCount - 1).getBottom()
                <= refreshableView.getHeight() - refreshableView.getPaddingBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing, touches go to the list as usual and no new pull can start.
        if (!pullToRefreshEnabled || state == STATE_REFRESHING) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts with no drag, and the list still receives this down event.
                downY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                // dy is positive for a downward move and must pass the slop, e.g. more than 8 px
                // when the slop is 8, before a pull starts.
                if (dy > touchSlop && canPullDown()) {
                    startDrag(MODE_PULL_DOWN_TO_REFRESH, event.getY());
                } else if (dy < -touchSlop && canPullUp()) {
                    startDrag(MODE_PULL_UP_TO_REFRESH, event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent, and the list gets a
        // cancel.
        return beingDragged;
    }

    private void startDrag(int direction, float y) {
        beingDragged = true;
        pullDirection = direction;
        // Resetting downY here makes the pull distance count from this point, so the slop is not
        // added to the height.
        downY = y;
        state = STATE_PULLING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pullToRefreshEnabled || state == STATE_REFRESHING) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when the list did not take the touch, e.g. when it is empty.
                downY = event.getY();
                // Claims the gesture, so the moves that follow arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (!beingDragged) {
                    if (dy > touchSlop && canPullDown()) {
                        startDrag(MODE_PULL_DOWN_TO_REFRESH, event.getY());
                    } else if (dy < -touchSlop && canPullUp()) {
                        startDrag(MODE_PULL_UP_TO_REFRESH, event.getY());
                    }
                    // Consumes the move even when no drag starts, because this view already owns
                    // the gesture.
                    return true;
                }
                // E.g. dy = 130 px gives 65 px; with a 100 px threshold the header keeps its pull
                // text, and at dy = 200 it switches to the release text.
                int pulled = (int) (Math.abs(dy) / FRICTION);
                if (pullDirection == MODE_PULL_DOWN_TO_REFRESH) {
                    // Moving back past the starting point keeps the height at 0 instead of opening
                    // the other side.
                    pulled = dy > 0 ? pulled : 0;
                    setPullHeight(headerView, pulled);
                    headerView.setText(withTime(pulled >= threshold ? "松开刷新" : "下拉刷新"));
                } else {
                    pulled = dy < 0 ? pulled : 0;
                    setPullHeight(footerView, pulled);
                    // Keeps the last row in sight while the list gets shorter.
                    refreshableView.setSelection(refreshableView.getCount() - 1);
                    footerView.setText(pulled >= threshold ? "松开加载更多" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    // Only a lift can fire a refresh; a cancel always collapses.
                    release(event.getAction() == MotionEvent.ACTION_UP);
                    return true;
                }
                break;
        }
        return false;
    }

    private void release(boolean fire) {
        TextView pulledView = pullDirection == MODE_PULL_DOWN_TO_REFRESH ? headerView : footerView;
        // The open height decides, e.g. 99 px against a 100 px threshold collapses without calling
        // the listener.
        if (!fire || pulledView.getLayoutParams().height < threshold) {
            onRefreshComplete();
            return;
        }
        state = STATE_REFRESHING;
        // currentMode changes only here, so getCurrentMode reports the direction that last fired.
        currentMode = pullDirection;
        // Snaps to exactly the threshold height, however far the view was pulled, so the loading
        // text stays visible.
        setPullHeight(pulledView, threshold);
        if (pullDirection == MODE_PULL_DOWN_TO_REFRESH) {
            headerView.setText(withTime("正在刷新..."));
        } else {
            footerView.setText("正在加载...");
        }
        if (onRefreshListener != null) {
            // Called synchronously within the up event, so a listener that calls onRefreshComplete
            // at once closes the view before this returns.
            onRefreshListener.onRefresh(currentMode);
        }
    }

    private String withTime(String text) {
        // Only header texts go through this, so the footer never shows the time.
        return refreshTime == null ? text : text + "\n最后更新：" + refreshTime;
    }

    private void setPullHeight(View view, int height) {
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        // Skips setLayoutParams, and with it a layout pass, when the height is unchanged, as on
        // each move held at 0.
        if (params.height != height) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }
}
