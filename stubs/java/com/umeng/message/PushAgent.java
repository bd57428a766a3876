package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.tag.TagManager;

import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Umeng push, a push service that can't be had here (its SDK is an AAR that talks to
 * Umeng's servers). Registration succeeds at once with a device token of its own. A run hands in
 * a message with {@link #deliver}, as Umeng's server would push one to the device, and the
 * handler set with {@link #setMessageHandler} gets its custom fields on the main thread.
 */
public class PushAgent {

    private static PushAgent instance;

    private final Context context;
    private final TagManager tagManager = new TagManager();
    private MessageHandler messageHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void register(String appKey, String messageSecret, RegisterCallback callback) {
        callback.onSuccess(UUID.nameUUIDFromBytes((appKey + context.getPackageName()).getBytes()).toString());
    }

    public void onAppStart() {
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    public void setMessageHandler(MessageHandler handler) {
        messageHandler = handler;
    }

    /** A message pushed to this device, with its custom fields. */
    public void deliver(final Map<String, String> extra) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (messageHandler != null) {
                    messageHandler.handleMessage(context, extra);
                }
            }
        });
    }

    public interface RegisterCallback {
        void onSuccess(String deviceToken);
    }

    public interface MessageHandler {
        void handleMessage(Context context, Map<String, String> extra);
    }
}
