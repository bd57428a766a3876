/*
 * A small wrapper around Umeng's PushAgent. start reports that the app has started. fetchTags
 * reads the device's tags and delivers them to the caller's callback on the main thread. The
 * deprecated setTags has an empty body and does nothing.
 */
package com.velviria.push.core.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.PushAgent;
import com.umeng.message.tag.TagManager;

import java.util.List;

public class PushHelper {

    public PushHelper() {
    }

    public static void start(Context context) {
        PushAgent.getInstance(context).onAppStart();
    }

    @Deprecated
    public static void setTags(final Context context, PushHelper.TagsListener listener, String... tags) {
    }

    public static void fetchTags(Context context, final PushHelper.TagsCallback callback) {
        PushAgent.getInstance(context).getTagManager().getTags(new TagManager.TagListCallBack() {
            // isSuccess is not checked, so the result list is passed to the callback as received.
            public void onMessage(boolean isSuccess, final List<String> result) {
                PushHelper.runOnMainThread(new Runnable() {
                    public void run() {
                        callback.onTagsReceived(result);
                    }
                });
            }
        });
    }

    public static void runOnMainThread(Runnable runnable) {
        // The runnable is always posted to the main looper's queue. Even a caller already on the
        // main thread has it run later, not inline.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

    public interface TagsListener {
    }

    public interface TagsCallback {
        void onTagsReceived(List<String> tags);
    }
}
