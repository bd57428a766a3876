/*
 * Routes push and lock-screen actions from ScreenLockMessageHandler into this app. Links open in
 * the in-app Bazi web page. Market links go to Google Play or a general store, depending on
 * AppSettingsProvider. In-app page rules are handed to MainActivity as an "openRule" extra.
 * Download and tip-dialog actions keep the parent behaviour, and the Baoku action does nothing.
 */
package oms.mmc.app.baziyunshi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import oms.mmc.app.baziyunshi.activity.MainActivity;
import oms.mmc.app.baziyunshi.pay.BaziPayApi;
import oms.mmc.app.baziyunshi.settings.AppSettingsProvider;
import oms.mmc.util.UserState;
import oms.mmc.push.lock.ScreenLockMessageHandler;

public class AppMessageHandler extends ScreenLockMessageHandler {

    @Override
    public void openDownLoadApp(Context context, String url, boolean showNotification) {
        super.openDownLoadApp(context, url, showNotification);
    }

    /**
     * Every external URL goes through openInnerUrl, so both kinds of link end up in
     * BaziPayApi.openBaziWebPage.
     */
    @Override
    public void openUrl(Context context, String url) {
        openInnerUrl(context, url);
    }

    @Override
    public void openInnerUrl(Context context, String url) {
        BaziPayApi.openBaziWebPage(context, url);
    }

    @Override
    public void openMarket(Context context, String packageName) {
        Context appContext = context.getApplicationContext();
        // When the application object is not a BaseApplication, no store is opened at all.
        if (appContext instanceof BaseApplication) {
            AppSettingsProvider settings = AppSettingsProvider.getInstance();
            if (settings.isGmVersion()) {
                UserState.openGooglePlay(context, packageName);
            } else {
                UserState.openMarket(context, packageName);
            }
        }
    }

    @Override
    public void openTipDialog(Context context, String data) {
        super.openTipDialog(context, data);
    }

    @Override
    public void openBaoku(Context context, String data) {

    }


    @Override
    public void openInnerMoudle(Context context, String rule) {
        // Null or empty rules are ignored. Backslashes are stripped before forwarding, so a rule
        // arriving as x\/y is passed on as x/y.
        if (!TextUtils.isEmpty(rule)) {
            // 打开APP内部页面
            String openRule = rule.replace("\\", "");
            Intent intent = new Intent(context, MainActivity.class);
            // NEW_TASK is needed because the context passed in may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("openRule", openRule);
            context.startActivity(intent);
        }
    }
}
