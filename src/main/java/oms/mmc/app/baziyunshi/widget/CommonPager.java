/*
 * Base page that shows a loading view, an error view with a retry button, or subclass content,
 * depending on a load state. retry() moves the state to loading and runs loadData on a pool thread
 * after a short pause. The result is passed back through UiUtils.runOnUiThread, which sets the
 * state and updates which view is visible. The constructors only add the loading and error views
 * and never start a load, so the first retry() call begins loading.
 */
package oms.mmc.app.baziyunshi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.util.ThreadPools;
import oms.mmc.app.baziyunshi.util.UiUtils;

public abstract class CommonPager extends FrameLayout {
    private View loadingView, errorView, contentView;
    /**
     * Holds one of the STATE_ constants; INIT and LOADING both show the loading view.
     */
    private int state;

    public CommonPager(Context context) {
        super(context);
        initViews();
    }

    protected boolean isLoadError() {
        return state == STATE_ERROR;
    }

    private void initViews() {
        setBackgroundColor(UiUtils.getColorRes(getContext(), R.color.eightcharacters_color_backgroud));

        state = STATE_INIT;
        loadingView = createLoadingView();
        errorView = createErrorView();

        if (loadingView != null)
            addView(loadingView, new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (errorView != null)
            addView(errorView, new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        postUpdate();
    }

    private void postUpdate() {
        UiUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateViewVisibility();
            }
        });
    }

    private View createLoadingView() {
        return UiUtils.inflateView(getContext(), R.layout.characters_bazi_loading_page_loading);
    }

    private View createErrorView() {
        View v = UiUtils.inflateView(getContext(), R.layout.characters_bazi_loading_page_error);
        v.findViewById(R.id.page_bt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
        return v;
    }

    public abstract View createContentView();

    public abstract  LoadResult loadData();

    protected void updateViewVisibility() {
        if (loadingView != null) {
            loadingView.setVisibility(state == STATE_LOADING || state == STATE_INIT ? VISIBLE : INVISIBLE);
        }
        if (errorView != null) {
            errorView.setVisibility(state == STATE_ERROR ? VISIBLE : INVISIBLE);
        }

        // Content is built lazily on the first success and added last, so it sits above the
        // loading and error views; later successes reuse it.
        if (state == STATE_SUCCESS && contentView == null) {
            contentView = createContentView();
            addView(contentView, new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        if (contentView != null) {
            // INVISIBLE hides each view but keeps its layout space.
            contentView.setVisibility(state == STATE_SUCCESS ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * When load failed, invoke, to retry...
     */
    public synchronized void retry() {
        // Only ERROR and INIT start a load. While LOADING or after SUCCESS, a call just refreshes
        // the views, so repeated taps do not queue extra loads.
        if (isLoadError()) {
            state = STATE_INIT;
        }
        if (state == STATE_INIT) {
            state = STATE_LOADING;
            LoadTask task = new LoadTask();
            ThreadPools.getDefaultPool().execute(task);
        }
        postUpdate();
    }

    /**
     * A load that fails, such as a page's for a person who is not there, shows the error view.
     */
    private LoadResult loadOrError() {
        try {
            return loadData();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return LoadResult.ERROR;
        }
    }

    class LoadTask implements Runnable {
        @Override
        public void run() {
            try {
                // Pauses 200 ms before loading; an interrupt is only logged, and loading goes
                // ahead.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            LoadResult result = loadOrError();
            UiUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The state is written inside the posted runnable, together with the view
                    // update that reads it.
                    state = result.getValue();
                    updateViewVisibility();
                }
            });

        }
    }

    // 状态
    private static final int STATE_INIT = 100;
    private static final int STATE_LOADING = 101;
    private static final int STATE_ERROR = 102;
    private static final int STATE_SUCCESS = 103;

    public enum LoadResult {
        /**
         * Each result carries the state constant it sets.
         */
        ERROR(STATE_ERROR),
        SUCCEED(STATE_SUCCESS);

        int value;
        LoadResult(int value) {
            this.value = value;
        }
        public int getValue() { return value; }
    }


    public CommonPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public CommonPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
}
