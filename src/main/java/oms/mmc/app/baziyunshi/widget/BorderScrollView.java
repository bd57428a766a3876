/*
 * Reports once when the scroll position reaches the top and once when the content's bottom comes
 * into view, checking after every scroll change. The bottom test uses the first child, which is
 * captured when a non-null listener is set. Until then, only the top can be reported.
 */
package oms.mmc.app.baziyunshi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滚动到顶部或底部时通知监听器的ScrollView
 */
public class BorderScrollView extends ScrollView {
    private OnBorderListener borderListener;
    private View contentView;
    private boolean canNotifyBottom = true;
    private boolean canNotifyTop = true;

    public BorderScrollView(Context context) {
        super(context);
    }

    public BorderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BorderScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void checkBorder() {
        if (contentView == null ||
                contentView.getMeasuredHeight() > getScrollY() + getHeight()) {
            if (getScrollY() == 0 && canNotifyTop) {
                // Both flags are only ever cleared, so each callback fires at most once for the
                // life of the view. A border reached before any listener exists still uses up its
                // flag.
                canNotifyTop = false;
                if (borderListener != null) {
                    borderListener.onTopReached();
                }
            }
        } else {
            if (canNotifyBottom) {
                canNotifyBottom = false;
                if (borderListener != null) {
                    borderListener.onBottomReached();
                }
            }
        }
    }
    
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    	super.onScrollChanged(l, t, oldl, oldt);
    	checkBorder();
    }

    public void setOnBorderListener(OnBorderListener listener) {
        this.borderListener = listener;
        if (listener == null)
            return;
        if (contentView == null) {
            // If there is no child yet, getChildAt returns null, and the bottom stays unreportable
            // until a listener is set again.
            contentView = getChildAt(0);
        }
    }

    public static interface OnBorderListener {
        void onTopReached();
        void onBottomReached();
    }
}
