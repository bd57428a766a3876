/*
 * Sets up Umeng push for the app. init turns on debug logging in two places and installs a message
 * handler that logs each push and passes its "type" and "data" extras to MessageDispatcher. It
 * then registers with the app key and secret from AppConfig and starts PushHelper and
 * UITWatchService. Every callback and helper gets the application context, so nothing keeps the
 * Context the caller passed in.
 */
package com.velviria.push.core;

import android.content.Context;

import com.umeng.message.PushAgent;
import com.velviria.core.action.messagehandle.MessageDispatcher;
import com.velviria.core.log.Logger;
import com.velviria.core.uit.UitConfig;
import com.velviria.core.uit.service.UITWatchService;
import com.velviria.push.core.util.AppConfig;
import com.velviria.push.core.util.PushEventLogger;
import com.velviria.push.core.util.PushHelper;

import java.util.Map;

/**
 * 推送入口：注册友盟推送，收到的消息按其 type 和 data 交给 MessageDispatcher 处理
 */
public class PushManager {
    /**
     * Created on first getInstance call and kept for the life of the process.
     */
    private static PushManager instance;

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * @param debug logs more when on
     */
    public void init(Context context, boolean debug) {
        // Taken once and captured by both callbacks below, which ignore the context they are
        // handed.
        final Context appContext = context.getApplicationContext();
        Logger.debugMode = debug;
        UitConfig.debug = debug;
        PushAgent agent = PushAgent.getInstance(appContext);
        agent.setMessageHandler(new PushAgent.MessageHandler() {
            @Override
            public void handleMessage(Context context, Map<String, String> extra) {
                // The extras map may lack either key, in which case get returns null and dispatch
                // receives null for it.
                PushEventLogger.onPushShown(appContext, false);
                MessageDispatcher.getInstance().dispatch(appContext, extra.get("type"), extra.get("data"));
            }
        });
        // Only success is overridden, so the device token is logged when registration succeeds.
        agent.register(AppConfig.getUmengAppKey(appContext), AppConfig.getUmengMessageSecret(appContext),
                new PushAgent.RegisterCallback() {
                    @Override
                    public void onSuccess(String deviceToken) {
                        Logger.info("push", "registered: " + deviceToken);
                    }
                });
        PushHelper.start(appContext);
        // 保活：定时更新，保持推送进程
        UITWatchService.start(appContext);
    }
}
