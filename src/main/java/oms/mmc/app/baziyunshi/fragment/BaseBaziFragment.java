/*
 * Base for the bazi pages: it wraps each subclass's view in a single CommonPager whose
 * createContentView and loadData callbacks forward to the abstract methods here. A subclass
 * therefore supplies only its layout, its data loading and a page type. resolveLoadResult turns a
 * loaded value into SUCCEED or ERROR for the pager. Sharing is event-driven: a ShareEvent whose id
 * equals getPageType() makes the page screenshot contentView, which subclasses set while building
 * their views, or share text alone when it is null.
 */
package oms.mmc.app.baziyunshi.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.List;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.entity.ShareEvent;
import oms.mmc.app.baziyunshi.util.BitmapUtils;
import oms.mmc.app.baziyunshi.widget.CommonPager;
import oms.mmc.app.baziyunshi.widget.CommonPager.LoadResult;
import oms.mmc.app.fragment.BaseFragment;
import oms.mmc.util.UserState;

import org.simple.eventbus.Subscriber;

public abstract class BaseBaziFragment extends BaseFragment {
    /**
     * 分享用到的页面view
     */
    protected View contentView;
    /**
     * Created on the first onCreateFragmentView call and reused afterwards; refresh does nothing
     * until it exists.
     */
    private CommonPager pagerView;

    /**
     * 从父容器中移除被管理的View
     */
    public static void removeFromParent(View v) {
        if (v != null) {
            ViewParent parent = v.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(v);
            }
        }
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container,
                                              Bundle savedInstanceState);

    protected abstract LoadResult loadData();

    /**
     * 转成结果
     */
    protected LoadResult resolveLoadResult(Object obj) {

        // Starts as SUCCEED, and only null, an empty String or an empty List give ERROR. For
        // example, "" and an empty ArrayList give ERROR, while a list of two beans or any object
        // that is neither a String nor a List gives SUCCEED.
        LoadResult loadResult = LoadResult.SUCCEED;
        if (obj == null) {
            loadResult = LoadResult.ERROR;
        } else if (obj instanceof String && TextUtils.isEmpty((CharSequence) obj)) {
            loadResult = LoadResult.ERROR;
        } else if (obj instanceof List && ((List) obj).size() <= 0) {
            loadResult = LoadResult.ERROR;
        }
        return loadResult;
    }

    /**
     * 返回当前页面的类型。
     * 0：十神解说
     * 1：地势秘密
     * 2：宫位行藏
     */
    protected abstract int getPageType();

    @Override
    public View onCreateFragmentView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The pager is built only once, and its anonymous overrides keep the inflater, container
        // and saved state from this first call, so later calls reuse them.
        if (pagerView == null) {
            pagerView = new CommonPager(getActivity()) {

                @Override
                public View createContentView() {

                    return BaseBaziFragment.this.createContentView(inflater,
                            container, savedInstanceState);
                }

                @Override
                public LoadResult loadData() {

                    return BaseBaziFragment.this.loadData();
                }
            };
        } else {
            // A View can sit in only one parent, so the cached pager is detached from its previous
            // container before it is returned for re-attachment.
            removeFromParent(pagerView);
        }
        return pagerView;
    }

    /**
     * 重新加载页面数据
     */
    public void refresh() {

        if (pagerView != null) {
            pagerView.retry();
        }
    }

    /**
     * 分享截屏功能。如需更改分享文案，修改
     * R.string.eightcharacters_share_title与R.string.eightcharacters_share_message_2两个字段的内容即可。
     * 没有页面view时只分享文字。
     */
    protected void share() {
        String appName = getString(R.string.eightcharacters_app_name);
        String title = getString(R.string.eightcharacters_share_title);
        String text = getString(R.string.eightcharacters_share_message_2);
        // The screenshot is a bitmap of contentView compressed as JPEG at quality 90; without
        // contentView only the three strings are shared.
        if (contentView != null) {
            Bitmap bitmap = BitmapUtils.createViewBitmap(contentView);
            UserState.share(getActivity(), bitmap, Bitmap.CompressFormat.JPEG,
                    90, appName, title, text);
        } else {
            UserState.share(getActivity(), appName, title, text);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The pre- and create-options are switched off before BaseFragment.onCreate runs, and the
        // post-option only after it returns.
        setPreCreateOption(false);
        setCreateOption(false);
        super.onCreate(savedInstanceState);
        setPostCreateOption(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscriber
    public void onShareBtnClick(ShareEvent e) {
        // Only fragments registered with EventBus receive this, and the three explanation pages
        // register in onCreate. For example, ShareEvent(2) triggers a share only on the page whose
        // getPageType() is 2.
        if (e.getId() == getPageType()) {
            share();
        }
    }
}
