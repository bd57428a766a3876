/*
 * Shows the most recent ready lock-screen push. It decodes the downloaded image into the
 * full-screen image view, then parses the push's action content into either URL or inner-module
 * screen-lock info and applies its title and swipe-tip text, colour and size. The views are looked
 * up in onFindView, which must have run before onDisplayLastReadyPushInfo because renderUI writes
 * to those fields. Any failure while parsing or rendering records an analytics event tagged with
 * the push's import type and finishes the activity.
 */
package oms.mmc.push.lock.ui;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.core.action.model.BaseScreenLockInfo;
import com.velviria.core.action.model.GoMoudleWithScreenLockInfo;
import com.velviria.core.action.model.UrlWithScreenLockInfo;

import java.io.File;

import oms.mmc.push.lock.BaseScreenLockActivity;
import oms.mmc.push.lock.R;
import oms.mmc.push.lock.constants.ScreenLockConstants;
import oms.mmc.push.lock.model.ScreenLockPushInfoModel;
import oms.mmc.push.lock.util.ScreenLockMobEventUtil;

public class DefaultScreenLockActivity extends BaseScreenLockActivity {


    private ImageView mScreenLockIv;
    private TextView  mContentTitleTv;
    private TextView  mLockSwipeTip;

    @Override
    protected boolean hasFullScreenUi() {
        return true;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_default_lock_screen;
    }

    @Override
    protected void onFindView() {

        mScreenLockIv = findViewById(R.id.screen_lock_iv);
        mContentTitleTv = findViewById(R.id.content_title);
        mLockSwipeTip = findViewById(R.id.lock_swipe_tip);
    }

    @Override
    protected void onDisplayLastReadyPushInfo(ScreenLockPushInfoModel lastReadyPushInfo) {
        try {
            // The image path is the stored parent directory plus file name.
            // BitmapFactory.decodeFile returns null for a missing or undecodable file, which
            // leaves the image view empty rather than throwing.
            File targetImageFile = new File(lastReadyPushInfo.getDownloadImageFileParentDirPath(), lastReadyPushInfo.getDownloadImageFileName());
            mScreenLockIv.setImageBitmap(BitmapFactory.decodeFile(targetImageFile.getAbsolutePath()));
            final String action = lastReadyPushInfo.getAction();
            final String actionContent = lastReadyPushInfo.getActionContent();
            // Only the open-URL and open-inner-module actions render text; any other action shows
            // just the image with the layout's default text.
            if (ScreenLockConstants.ActionCode.isOpenUrl(action)) {
                UrlWithScreenLockInfo urlWithScreenLockInfo = UrlWithScreenLockInfo.parseModuleData(actionContent);
                // A null parse result returns without finishing, so the image stays up with no
                // text applied.
                if (urlWithScreenLockInfo == null) {
                    return;
                }
                renderUI(urlWithScreenLockInfo);
            } else if (ScreenLockConstants.ActionCode.isOpenInnerModule(action)) {

                GoMoudleWithScreenLockInfo goMoudleWithScreenLockInfo = GoMoudleWithScreenLockInfo.parseModuleData(actionContent);
                if (goMoudleWithScreenLockInfo == null) {
                    return;
                }
                renderUI(goMoudleWithScreenLockInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ScreenLockMobEventUtil.onScreenLockEvent(ScreenLockMobEventUtil.MobEvent.SCREEN_LOCK_UI_ACTIVITY_PARSE_PUSH_INFO_ERROR, ScreenLockMobEventUtil.MobEventType.getTargetImportType(lastReadyPushInfo.getImportType()));
            finish();
        }
    }

    /**
     * Applies three attributes to each of the two text views. Each attribute falls back to the
     * same default whether the value is empty or fails to parse, and empty text is set to "" so
     * nothing from the layout remains.
     */
    private void renderUI(BaseScreenLockInfo baseScreenLockInfo) {
        final String contentTitle = baseScreenLockInfo.contentTitle;
        final String contentTitleColor = baseScreenLockInfo.contentTitleColor;
        final String contentTitleTextSize = baseScreenLockInfo.contentTitleTextSize;

        final String lockSwipeTip = baseScreenLockInfo.lockSwipeTip;
        final String lockSwipeTipColor = baseScreenLockInfo.lockSwipeTipColor;
        final String lockSwipeTipTextSize = baseScreenLockInfo.lockSwipeTipTextSize;
        try {
            if (!TextUtils.isEmpty(contentTitle)) {
                // Html.fromHtml lets the title carry simple markup such as bold tags.
                mContentTitleTv.setText(Html.fromHtml(contentTitle));
            } else {
                mContentTitleTv.setText("");
            }

            if (!TextUtils.isEmpty(contentTitleColor)) {
                try {
                    // Color.parseColor accepts forms like "#FF0000" or "#80FF0000" and throws
                    // IllegalArgumentException for anything else, such as "red1", which then falls
                    // back to the black default below.
                    mContentTitleTv.setTextColor(Color.parseColor(contentTitleColor));
                } catch (Exception e) {
                    e.printStackTrace();
                    mContentTitleTv.setTextColor(getResources().getColor(R.color.screen_lock_black_color));
                }

            } else {
                mContentTitleTv.setTextColor(getResources().getColor(R.color.screen_lock_black_color));
            }

            if (!TextUtils.isEmpty(contentTitleTextSize)) {
                try {
                    // Only a plain integer string is accepted: "32" gives 32 sp, while "32sp" or
                    // "32.5" throw NumberFormatException and use 28.
                    final Integer targetSize = Integer.valueOf(contentTitleTextSize);
                    mContentTitleTv.setTextSize(targetSize);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    mContentTitleTv.setTextSize(28);
                }
            } else {
                mContentTitleTv.setTextSize(28);
            }


            if (!TextUtils.isEmpty(lockSwipeTip)) {
                mLockSwipeTip.setText(Html.fromHtml(lockSwipeTip));
            } else {
                mLockSwipeTip.setText("");
            }

            if (!TextUtils.isEmpty(lockSwipeTipColor)) {
                try {
                    mLockSwipeTip.setTextColor(Color.parseColor(lockSwipeTipColor));
                } catch (Exception e) {
                    e.printStackTrace();
                    mLockSwipeTip.setTextColor(getActivity().getResources().getColor(R.color.screen_lock_black_color));
                }
            } else {
                mLockSwipeTip.setTextColor(getActivity().getResources().getColor(R.color.screen_lock_black_color));
            }

            // Same rule as the title size, with 20 as the default for the swipe tip.
            if (!TextUtils.isEmpty(lockSwipeTipTextSize)) {
                try {
                    final Integer targetSize = Integer.valueOf(lockSwipeTipTextSize);
                    mLockSwipeTip.setTextSize(targetSize);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    mLockSwipeTip.setTextSize(20);
                }
            } else {
                mLockSwipeTip.setTextSize(20);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ScreenLockMobEventUtil.onScreenLockEvent(ScreenLockMobEventUtil.MobEvent.SCREEN_LOCK_UI_ACTIVITY_PARSE_PUSH_INFO_ERROR, ScreenLockMobEventUtil.MobEventType.getTargetImportType(baseScreenLockInfo.importType));
            finish();
        }
    }
}
