/*
 * Shows a screen-lock page built from a downloaded push: an image read from local storage, plus a
 * title and a swipe hint whose text, color and size come from the push's action content. Views
 * bound in onFindView are filled by onDisplayLastReadyPushInfo, which picks a parser by action
 * type and passes the parsed info to applyScreenLockInfo. Parse or display failures are logged and
 * reported as a screen-lock event tagged with the import type, and then the activity finishes.
 */
package oms.mmc.app.baziyunshi.screenlock;

import android.app.Activity;
import android.graphics.Bitmap;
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

import oms.mmc.app.baziyunshi.R;
import oms.mmc.push.lock.BaseScreenLockActivity;
import oms.mmc.push.lock.constants.ScreenLockConstants;
import oms.mmc.push.lock.model.ScreenLockPushInfoModel;
import oms.mmc.push.lock.util.ScreenLockMobEventUtil;

public class BaziScreenLockActivity extends BaseScreenLockActivity {

    private ImageView screenLockImage;
    private TextView contentTitleView;
    private TextView swipeTipView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bazi_lock_screen;
    }

    @Override
    protected boolean hasFullScreenUi() {
        return true;
    }

    @Override
    protected void onFindView() {
        // These three fields are assigned only here and the display methods dereference them, so
        // onFindView has to run before any push is displayed.
        screenLockImage = findViewById(R.id.screen_lock_iv);
        contentTitleView = findViewById(R.id.content_title);
        swipeTipView = findViewById(R.id.lock_swipe_tip);
    }

    @Override
    protected void onDisplayLastReadyPushInfo(ScreenLockPushInfoModel screenLockPushInfoModel) {
        try {
            // The image sits at the push's download directory joined with its file name.
            File screenLockImageFile = new File(screenLockPushInfoModel.getDownloadImageFileParentDirPath(), screenLockPushInfoModel.getDownloadImageFileName());

            // decodeFile returns null for a missing or undecodable file rather than throwing,
            // which leaves the image empty while the text is still applied.
            Bitmap bitmap = BitmapFactory.decodeFile(screenLockImageFile.getAbsolutePath());
            screenLockImage.setImageBitmap(bitmap);

            String action = screenLockPushInfoModel.getAction();
            String actionContent = screenLockPushInfoModel.getActionContent();

            BaseScreenLockInfo baseScreenLockInfo;

            // Only the open-URL and open-inner-module actions are shown. Any other action, or
            // content that parses to null, returns early with the image set but the text views
            // untouched.
            if (ScreenLockConstants.ActionCode.isOpenUrl(action)) {
                baseScreenLockInfo = UrlWithScreenLockInfo.parseModuleData(actionContent);
                if (baseScreenLockInfo == null) {
                    return;
                }
            } else if (ScreenLockConstants.ActionCode.isOpenInnerModule(action)) {
                baseScreenLockInfo = GoMoudleWithScreenLockInfo.parseModuleData(actionContent);
                if (baseScreenLockInfo == null) {
                    return;
                }
            } else {
                return;
            }
            applyScreenLockInfo(baseScreenLockInfo);
        } catch (Exception e) {
            e.printStackTrace();
            ScreenLockMobEventUtil.onScreenLockEvent(ScreenLockMobEventUtil.MobEvent.SCREEN_LOCK_UI_ACTIVITY_PARSE_PUSH_INFO_ERROR, ScreenLockMobEventUtil.MobEventType.getTargetImportType(screenLockPushInfoModel.getImportType()));
            finish();
        }
    }

    private void applyScreenLockInfo(BaseScreenLockInfo screenLockInfo) {

        // Both parsed info types supply these fields through BaseScreenLockInfo; any of them may
        // be null or empty, and each falls back below.
        String contentTitle = screenLockInfo.contentTitle;
        String contentTitleColor = screenLockInfo.contentTitleColor;
        String contentTitleTextSize = screenLockInfo.contentTitleTextSize;

        String swipeTip = screenLockInfo.lockSwipeTip;
        String swipeTipColor = screenLockInfo.lockSwipeTipColor;
        String swipeTipSize = screenLockInfo.lockSwipeTipTextSize;

        try {
            if (!TextUtils.isEmpty(contentTitle)) {
                // Text is rendered as HTML markup; an empty or null value clears the view instead
                // of keeping older text.
                contentTitleView.setText(Html.fromHtml(contentTitle));
            } else {
                contentTitleView.setText("");
            }

            if (!TextUtils.isEmpty(contentTitleColor)) {
                try {
                    // Color.parseColor throws IllegalArgumentException for an unknown color
                    // string, so a bad value falls back to the same black resource used when no
                    // color is given.
                    contentTitleView.setTextColor(Color.parseColor(contentTitleColor));
                } catch (Exception e) {
                    e.printStackTrace();
                    contentTitleView.setTextColor(getResources().getColor(R.color.screen_lock_black_color));
                }
            } else {
                contentTitleView.setTextColor(getResources().getColor(R.color.screen_lock_black_color));
            }
            if (!TextUtils.isEmpty(contentTitleTextSize)) {
                try {
                    // Only whole numbers parse, so a value such as "28.5" hits
                    // NumberFormatException and the default 28 is used; the one-argument
                    // setTextSize reads the number as scaled pixels.
                    Integer intContentTitleSize = Integer.valueOf(contentTitleTextSize);
                    contentTitleView.setTextSize(intContentTitleSize);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    contentTitleView.setTextSize(28);
                }

            } else {
                contentTitleView.setTextSize(28);
            }

            // swipe
            if (!TextUtils.isEmpty(swipeTip)) {
                swipeTipView.setText(Html.fromHtml(swipeTip));
            } else {
                swipeTipView.setText("");
            }

            if (!TextUtils.isEmpty(swipeTipColor)) {
                try {
                    swipeTipView.setTextColor(Color.parseColor(swipeTipColor));
                } catch (Exception e) {
                    e.printStackTrace();
                    // getActivity returns this activity, so this resolves the same resource as in
                    // the title branch.
                    swipeTipView.setTextColor(getActivity().getResources().getColor(R.color.screen_lock_black_color));
                }
            } else {
                swipeTipView.setTextColor(getActivity().getResources().getColor(R.color.screen_lock_black_color));
            }
            if (!TextUtils.isEmpty(swipeTipSize)) {
                try {
                    Integer intSwipeTipSize = Integer.valueOf(swipeTipSize);
                    swipeTipView.setTextSize(intSwipeTipSize);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    // Same whole-number rule as the title, with 20 as the default size.
                    swipeTipView.setTextSize(20);
                }
            } else {
                swipeTipView.setTextSize(20);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ScreenLockMobEventUtil.onScreenLockEvent(ScreenLockMobEventUtil.MobEvent.SCREEN_LOCK_UI_ACTIVITY_PARSE_PUSH_INFO_ERROR, ScreenLockMobEventUtil.MobEventType.getTargetImportType(screenLockInfo.importType));
            finish();
        }
    }

    /**
     * Returns this activity itself wherever the base type asks for an Activity.
     */
    @Override
    public Activity getActivity() {
        return this;
    }
}
