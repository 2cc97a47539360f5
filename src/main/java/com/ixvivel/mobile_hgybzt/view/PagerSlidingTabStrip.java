/*
 * Keeps one TextView per adapter page in a horizontal LinearLayout inside the scroll view. The
 * strip listens to the pager through a single listener field. onPageScrolled stores the page and
 * swipe fraction, scrolls the strip and redraws. onPageSelected recolours the selected label, and
 * reaching idle snaps the scroll to the current page. onDraw uses the stored position and fraction
 * to slide the indicator between two tabs, then paints the full-width underline and the dividers.
 * setViewPager must come before notifyDataSetChanged or setShouldExpand rebuilds, because both
 * read the pager's adapter. Style setters only recolour or redraw, except setShouldExpand, which
 * rebuilds the tabs.
 */
package com.ixvivel.mobile_hgybzt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;

/**
 * Scrollable row of text tabs for a ViewPager, one per page title. It draws a full-width underline,
 * dividers between tabs and an indicator under the current tab that follows the swipe.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Child i is the tab for page i. onDraw and scrollToChild rely on that index match.
     */
    private final LinearLayout tabsContainer;
    private ViewPager pager;
    /**
     * Cached at the last rebuild. It must equal the child count for onDraw's lookups to hit tabs.
     */
    private int tabCount;
    /**
     * Leftmost page of a swipe and the 0..1 fraction toward the next page, both as reported by
     * onPageScrolled.
     */
    private int currentPosition;
    private float currentPositionOffset;
    /**
     * Tab drawn in the selected colour. It changes on selection, not during the swipe, so it can
     * differ from currentPosition.
     */
    private int selectedPosition;

    private final Paint rectPaint;
    private final Paint dividerPaint;

    /**
     * These are ARGB colour values, not resource ids.
     */
    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private boolean shouldExpand;
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private int tabPadding;
    private int tabTextSize;
    private int tabTextColor = 0xFF666666;
    private int selectedTabTextColor;
    /**
     * 0 removes any background when the styles are applied.
     */
    private int tabBackgroundResId;
    /**
     * Last value passed to scrollTo, kept to skip repeated identical scrolls.
     */
    private int lastScrollX;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport lets the container stretch when the tabs are narrower than the strip.
        // Without setWillNotDraw(false) a ViewGroup skips onDraw and no indicator would appear.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        // Sizes are stored in pixels, converted once with the density at construction.
        indicatorHeight = dp(3);
        underlineHeight = dp(2);
        dividerPadding = dp(12);
        tabPadding = dp(12);
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics());
        // Default selected colour comes from the app colour resource. setSelectedTextColor can
        // replace it.
        selectedTabTextColor = getResources().getColor(R.color.common_color);

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(dp(1));
    }

    /**
     * The cast truncates, so at density 1.5, dp(3) gives 4 (4.5 cut down).
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        // A strip bound again (e.g. a fragment view reused) must not listen twice.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        // Without an adapter there are no titles to build. The listener is not added in that case.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(pageListener);
        // Set before the rebuild so updateTabStyles colours the current page's tab.
        selectedPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager adapter's page titles.
     */
    public void notifyDataSetChanged() {
        // All tabs are recreated, so per-tab changes made outside updateTabStyles are lost.
        tabsContainer.removeAllViews();
        tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            addTab(i, pager.getAdapter().getPageTitle(i));
        }
        // Only the position is reset here. currentPositionOffset keeps its last value until the
        // next scroll callback.
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting through the pager lets the page listener update both the indicator and
                // the colours.
                pager.setCurrentItem(position);
            }
        });
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        // With shouldExpand, width 0 and weight 1 share the container width equally among the
        // tabs.
        tabsContainer.addView(tab, position, shouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // Applied to every tab each time, so one setter call restyles the whole row.
            tab.setBackgroundResource(tabBackgroundResId);
            // tabTextSize is in pixels, hence the unit passed here.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            tab.setTextColor(i == selectedPosition ? selectedTabTextColor : tabTextColor);
        }
    }

    /**
     * Offset is in pixels into the tab at position. A missing child, such as after a rebuild with
     * fewer pages, is skipped.
     */
    private void scrollToChild(int position, int offset) {
        if (tabCount == 0 || tabsContainer.getChildAt(position) == null) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // Example at density 2: tab 2 with left 400 and offset 0 scrolls to 400 - 104 = 296. Tab 0
        // at offset 0 scrolls to 0.
        if (position > 0 || offset > 0) {
            // Keeps the previous tab partly visible to the left of the current one.
            newScrollX -= dp(52);
        }
        // Avoids calling scrollTo again for the same target on each scroll callback.
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Edit mode is the layout preview, where no pager is attached.
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        final int height = getHeight();

        // Indicator under the current tab, moved toward the next tab by the swipe offset.
        rectPaint.setColor(indicatorColor);
        // Assumes currentPosition names an existing tab, which holds while tabCount matches the
        // adapter.
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // Linear blend toward the next tab. With offset 0.25, current 0..100 and next
            // 100..250, the indicator spans 25..137.5.
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

        // Painted after the indicator, so it covers the bottom underlineHeight pixels of the
        // indicator.
        rectPaint.setColor(underlineColor);
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        dividerPaint.setColor(dividerColor);
        // One divider at the right edge of each tab except the last, inset by dividerPadding from
        // top and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    /**
     * Held as a field so setViewPager can remove exactly this instance when a new pager is bound.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                // The pixel offset is the fraction times the current tab's width, so the strip
                // scrolls in step with the swipe.
                scrollToChild(position, (int) (positionOffset * tab.getWidth()));
            }
            // Redraws so the indicator follows the swipe, even when the scroll target did not
            // change.
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Once the pager settles, the strip lines up with the page it landed on, with
                // offset 0.
                scrollToChild(pager.getCurrentItem(), 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Recolours as soon as the pager picks a page, which can be before the swipe animation
            // ends.
            setSelectedPosition(position);
        }
    };

    /**
     * Public so callers can mark a tab selected without changing the page. The indicator does not
     * move.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        updateTabStyles();
    }

    /**
     * The new colour applies at once to the tab at selectedPosition.
     */
    public void setSelectedTextColor(int textColor) {
        selectedTabTextColor = textColor;
        updateTabStyles();
    }

    /**
     * Drawing setters only invalidate, because onDraw reads these fields every frame.
     */
    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        underlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    /**
     * Takes effect for tabs built afterwards, so it is applied by rebuilding them when a pager is
     * already set.
     */
    public void setShouldExpand(boolean shouldExpand) {
        // Without a pager there are no tabs yet. The value is used when setViewPager builds them.
        this.shouldExpand = shouldExpand;
        if (pager != null) {
            notifyDataSetChanged();
        }
    }

    /**
     * Takes pixels, not sp. The value is stored and then applied to all existing tabs.
     */
    public void setTextSize(int textSizePx) {
        tabTextSize = textSizePx;
        updateTabStyles();
    }

    /**
     * Background drawable resource for every tab; 0 clears it.
     */
    public void setTabBackground(int resId) {
        // The resource id is applied to each tab, so every tab gets its own background from that
        // resource.
        tabBackgroundResId = resId;
        updateTabStyles();
    }
}
