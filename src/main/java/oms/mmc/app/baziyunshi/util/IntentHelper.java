/*
 * Entry points for app navigation: opening in-app screens, opening web pages through BaziPayApi,
 * and starting the share dialog. loadConfigItem turns a JSON config string into a ConfigItem.
 * openMingLiZiXun uses that item to replace the URL taken from the ming_li_zi_xun string resource.
 */
package oms.mmc.app.baziyunshi.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.activity.BaziMingjiaActivity;
import oms.mmc.app.baziyunshi.activity.BaziXuetangActivity;
import oms.mmc.app.baziyunshi.activity.SettingActivity;
import oms.mmc.app.baziyunshi.pay.BaziPayApi;
import oms.mmc.util.ConfigReader;
import oms.mmc.util.JsonUtils;
import oms.mmc.util.ChineseConverter;
import oms.mmc.util.UserState;

import org.json.JSONObject;

public class IntentHelper {

    /**
     * Returns null when the config string is empty or its "status" is not 1. A missing title or
     * url becomes an empty string through optString, and a missing isOpen becomes false. When the
     * login type is nonzero, the title is passed through ChineseConverter before returning.
     */
    public static ConfigReader.ConfigItem loadConfigItem(Context context, String key) {
        String rawJson = ConfigReader.readConfig(context, key);
        if (!TextUtils.isEmpty(rawJson)) {
            JSONObject jsonObject = JsonUtils.parseObject(rawJson);
            int status = jsonObject.optInt("status");
            if (1 == status) {
                ConfigReader.ConfigItem item = new ConfigReader.ConfigItem();
                item.title = jsonObject.optString("title");
                item.url = jsonObject.optString("url");
                item.isOpen = jsonObject.optBoolean("isOpen");
                int loginType = UserState.getLoginType(context);
                if (loginType != 0) {
                    item.title = ChineseConverter.convert(item.title);
                }
                return item;
            }
        }
        return null;
    }

    public static void openMingLiZiXun(Context context) {
        String url = context.getString(R.string.ming_li_zi_xun);
        UiUtils.getStringRes(context, R.string.eightcharacters_lingjie_chuwang);
        // Any returned item wins, so its url replaces the resource URL even when that url is
        // empty.
        ConfigReader.ConfigItem configItem = loadConfigItem(context, "mmc_lingji_minglizixun");
        if (configItem != null) {
            url = configItem.url;
        }
        BaziPayApi.openBaziWebPage(context, url);
    }

    public static void openSettings(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    public static void openAboutUs(Context context) {
        BaziPayApi.openBaziWebPage(context, context.getString(R.string.about_us));
    }

    public static void openBaziMingjiaList(Context context) {
        context.startActivity(new Intent(context, BaziMingjiaActivity.class));
    }

    public static void openXuetang(Context context) {
        context.startActivity(new Intent(context, BaziXuetangActivity.class));
    }

    public static void shareApp(Context context) {
        UserState.share(context,
                context.getString(R.string.eightcharacters_app_name),
                context.getString(R.string.eightcharacters_share_title),
                context.getString(R.string.eightcharacters_share_message_2));
    }
}
