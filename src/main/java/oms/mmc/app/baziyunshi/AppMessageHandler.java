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
    public void openDownLoadApp(Context context, String url, boolean arg2) {
        super.openDownLoadApp(context, url, arg2);
    }

    @Override
    public void openUrl(Context context, String url) {
        openInnerUrl(context, url);
    }

    @Override
    public void openInnerUrl(Context context, String url) {
        BaziPayApi.openBaziWebPage(context, url);
    }

    @Override
    public void openMarket(Context context, String arg1) {
        Context appContext = context.getApplicationContext();
        if (appContext instanceof BaseApplication) {
            BaseApplication app = (BaseApplication) appContext;
            AppSettingsProvider settings = AppSettingsProvider.getInstance();
            if (settings.isGmVersion()) {
                UserState.openGooglePlay(context, arg1);
            } else {
                UserState.openMarket(context, arg1);
            }
        }
    }

    @Override
    public void openTipDialog(Context context, String arg1) {
        super.openTipDialog(context, arg1);
    }

    @Override
    public void openBaoku(Context context, String s) {

    }


    @Override
    public void openInnerMoudle(Context context, String rule) {
        if (!TextUtils.isEmpty(rule)) {
            // 打开APP内部页面
            String openRule = rule.replace("\\", "");
            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("openRule", openRule);
            context.startActivity(intent);
        }
    }
}
