package oms.mmc.app.baziyunshi.widget.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.util.UiUtils;

/**
 * A list that asks its listener for more rows when it is scrolled to its end. More is asked for
 * only once loading is enabled and the last load said there is more; a failed load can be retried
 * with a tap on the footer.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface LoadMoreListener {
        void onLoadMore();
    }

    private LoadMoreListener loadMoreListener;
    private TextView footerView;
    private boolean loading;
    private boolean hasMore;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void enableLoadMore() {
        if (footerView != null) {
            return;
        }
        footerView = new TextView(getContext());
        footerView.setGravity(Gravity.CENTER);
        int padding = UiUtils.dpToPx(getContext(), 12);
        footerView.setPadding(padding, padding, padding, padding);
        footerView.setVisibility(GONE);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoading();
            }
        });
        addFooterView(footerView, null, false);
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void loadMoreComplete(boolean hasMore) {
        loading = false;
        this.hasMore = hasMore;
        footerView.setVisibility(GONE);
    }

    public void loadMoreFailed() {
        loading = false;
        footerView.setText(R.string.eightcharacters_load_more_failed);
        footerView.setVisibility(VISIBLE);
    }

    private void startLoading() {
        if (loading || !hasMore || loadMoreListener == null) {
            return;
        }
        loading = true;
        footerView.setText(R.string.eightcharacters_load_more_loading);
        footerView.setVisibility(VISIBLE);
        loadMoreListener.onLoadMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The footer shows while a load runs or after one failed; then only a tap asks again.
        if (footerView != null && footerView.getVisibility() == GONE && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoading();
        }
    }
}
