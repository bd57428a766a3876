/*
 * ViewPager that calls the page-change listener's onPageSelected once, for the page shown after
 * the first layout, so a listener learns the starting page without a swipe. The first onLayout
 * registers a one-shot global layout listener, which reads the current item when the tree's layout
 * completes.
 */
package oms.mmc.app.baziyunshi.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

/**
 * 布局完成后，把当前页通知给页面切换监听器的onPageSelected。
 */

public class FirstInCallPagerChangeViewPager extends ViewPager {
    private int currentPage = 0;
    private boolean initialPageDispatched = false;
    private OnPageChangeListener pageListener;

    public FirstInCallPagerChangeViewPager(Context context) {
        this(context, null);
    }

    public FirstInCallPagerChangeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        super.setOnPageChangeListener(listener);
        // Only a listener set through this method is tracked, and it must be set before that first
        // layout completes to get the call.
        pageListener = listener;
    }

    @SuppressWarnings("deprecation")
    private void dispatchInitialPageSelect() {
        // 初始化第一页控制控件通知
        ViewTreeObserver vto = this.getViewTreeObserver();
        if(vto != null) {
            vto.addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout()
                        {
                            // Removed first, so later layouts, such as those after page changes,
                            // do not call onPageSelected again.
                            getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            currentPage = getCurrentItem();
                            if (pageListener != null) {
                                pageListener.onPageSelected(currentPage);
                            }
                        }
                    });
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only the first layout reports the current page.
        if (!initialPageDispatched) {
            // Set before registering, so repeated layouts never add a second observer.
            initialPageDispatched = true;
            dispatchInitialPageSelect();
        }
    }

}
