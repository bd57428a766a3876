/*
 * Builds one tab view per pager page inside an inner strip and draws a bar under the selected tab
 * that slides with the pager's scroll offset. setCustomTabView and setDistributeEvenly must be
 * called before setViewPager, since the tabs are inflated from that layout and sized once, when
 * the pager is attached. Page events update the strip's selected position and offset, which its
 * onDraw reads to place the bar. A page selection also marks the chosen tab selected and scrolls
 * it into view.
 */
package oms.mmc.app.baziyunshi.widget.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, with a bar under the selected one. A tap on a tab
 * shows its page. The pager's page listener is this layout's, set with the pager's
 * setOnPageChangeListener; it hands each change on to the listener given here.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * Holds the tab views; its selectedPosition and selectionOffset are the state shared between
     * the page listener and drawing.
     */
    private final TabStrip tabStrip;
    /**
     * Layout inflated for each tab, plus the id of the TextView inside it that gets the page
     * title; both are read only in populateTabStrip.
     */
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    /**
     * When true, each tab gets width 0 and weight 1, so the tabs share the strip's width equally.
     */
    private boolean distributeEvenly;
    private ViewPager viewPager;
    /**
     * Receives every page event after this layout has handled it; may be null.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to the scroll view's width when the tabs are narrower, which
        // evenly distributed tabs need for room to share.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    /**
     * Only the first color is applied to the bar, so at least one color must be passed or
     * colors[0] throws.
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.indicatorPaint.setColor(colors[0]);
        tabStrip.invalidate();
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are cleared first, so attaching another pager, or null, leaves no stale tabs.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            // Any page listener set on the pager before this call is replaced.
            viewPager.setOnPageChangeListener(new InternalPageListener());
            populateTabStrip();
        }
    }

    /**
     * The pager must already have an adapter. Each tab's click makes its page current, and that
     * comes back through onPageSelected to update the selection.
     */
    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = inflater.inflate(tabViewLayoutId, tabStrip, false);
            TextView titleView = tabView.findViewById(tabViewTextViewId);
            titleView.setText(adapter.getPageTitle(i));
            if (distributeEvenly) {
                // The cast holds because inflate was given tabStrip as the parent, so the view
                // carries LinearLayout params.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                params.width = 0;
                params.weight = 1;
            }
            // Copied into a final local so each click listener keeps its own index.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tabView);
        }
        // Marks the pager's current page as selected at once, with no offset.
        select(viewPager.getCurrentItem(), 0f);
    }

    /**
     * Marks only the tab at position as selected, stores the bar's position and offset, and
     * scrolls so that tab's left edge reaches the view's left. For a position past the last tab,
     * getChildAt gives null: every tab is deselected and no scroll happens.
     */
    private void select(int position, float offset) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == position);
        }
        tabStrip.selectedPosition = position;
        tabStrip.selectionOffset = offset;
        tabStrip.invalidate();
        View selected = tabStrip.getChildAt(position);
        if (selected != null) {
            smoothScrollTo(selected.getLeft(), 0);
        }
    }

    private class InternalPageListener implements ViewPager.OnPageChangeListener {

        /**
         * Called repeatedly during a swipe. position is the page on the left of the gesture and
         * positionOffset runs from 0 to 1 toward the next page, so the bar is redrawn partway
         * between tabs without changing which tab is selected.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabStrip.selectedPosition = position;
            tabStrip.selectionOffset = positionOffset;
            tabStrip.invalidate();
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Resets the offset to 0 so the bar snaps fully onto the new tab.
            select(position, 0f);
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * Draws the indicator itself; its children are the tabs.
     */
    private static class TabStrip extends LinearLayout {
        final Paint indicatorPaint = new Paint();
        final int indicatorHeight;
        int selectedPosition;
        float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout skips onDraw by default, so without this the bar never appears.
            setWillNotDraw(false);
            // Three density-independent pixels, e.g. 9 px at density 3.0.
            indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View selected = getChildAt(selectedPosition);
            if (selected == null) {
                return;
            }
            float left = selected.getLeft();
            float right = selected.getRight();
            View next = getChildAt(selectedPosition + 1);
            // Moves both edges toward the next tab. With this tab spanning 0 to 100, the next
            // spanning 100 to 250 and an offset of 0.4, the bar spans 40 to 160.
            if (selectionOffset > 0f && next != null) {
                left += selectionOffset * (next.getLeft() - left);
                right += selectionOffset * (next.getRight() - right);
            }
            // The bar fills the bottom indicatorHeight pixels of the strip.
            canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
        }
    }
}
