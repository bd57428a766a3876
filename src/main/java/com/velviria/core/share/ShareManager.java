/*
 * Shows a promotional image from an online config value chosen by type. It appears either as a
 * full-screen overlay removed after three seconds or as a dialog. Callers register a handler per
 * type with setCallback. A click logs an event, removes what is shown, sets that type's handler on
 * the shared MessageDispatcher and dispatches the config's type and data. At most one overlay and
 * one dialog are referenced at a time, and release clears both.
 */
package com.velviria.core.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velviria.core.action.messagehandle.ActionHandler;
import com.velviria.core.action.messagehandle.MessageDispatcher;
import com.velviria.core.share.image.ImageLoader;
import com.velviria.core.share.util.LaunchMobEventUtil;
import com.velviria.core.share.util.NetworkUtil;

import oms.mmc.config.OnlineConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动插件：启动图（1）和弹窗（2）。内容来自在线参数 {"imageUrl","type","data"}，点击后按 type、data
 * 交给该类型的 ActionHandler 处理。
 */
public class ShareManager {
    /**
     * Any type value other than 1 is treated as the dialog by setup.
     */
    public static final int TYPE_LAUNCH_IMAGE = 1;
    public static final int TYPE_DIALOG = 2;
    /** 启动图显示的时长 */
    private static final long LAUNCH_IMAGE_MILLIS = 3000;

    private static ShareManager instance;

    /**
     * Keyed by type; setCallback fills it and the click reads it, and a type never registered
     * yields a null handler.
     */
    private final SparseArray<ActionHandler> handlers = new SparseArray<>();
    /**
     * Set only for the launch image, so removeLaunchImage knows which view to detach.
     */
    private View launchImage;
    private Dialog dialog;

    public static synchronized ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    /**
     * The handler runs the clicks of this type, and the pushed messages too.
     */
    public void setCallback(Context context, int type, ActionHandler handler) {
        // Also makes this the dispatcher's current handler at once, so pushes that arrive before
        // any click go to the last handler registered; the context is not used.
        handlers.put(type, handler);
        MessageDispatcher.getInstance().setActionHandler(handler);
    }

    /**
     * Shows the launch image or the dialog that the online config names for this type, if any.
     */
    public void setup(final Activity activity, final int type) {
        // Type 1 reads launch_plugin_image; every other value reads launch_plugin_dialog.
        String key = type == TYPE_LAUNCH_IMAGE ? "launch_plugin_image" : "launch_plugin_dialog";
        final JSONObject config;
        try {
            // Config text that JSONObject can't parse ends setup with nothing shown.
            config = new JSONObject(OnlineConfig.getInstance().getValue(activity, key, ""));
        } catch (JSONException e) {
            return;
        }
        String imageUrl = config.optString("imageUrl");
        // Nothing is shown without an image address or without a network connection as NetworkUtil
        // reports it.
        if (TextUtils.isEmpty(imageUrl) || !NetworkUtil.isNetworkAvailable(activity, false)) {
            return;
        }
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Glide loads in the background, so the view can appear before its picture does.
        new ImageLoader(activity).load(imageUrl, image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LaunchMobEventUtil.logEvent(activity, type == TYPE_LAUNCH_IMAGE
                        ? LaunchMobEventUtil.Event.ONCLICK_LAUNCH_IMAGE : LaunchMobEventUtil.Event.ONCLICK_DIALOG_IMAGE);
                // Removes the overlay or dialog before the handler acts, so nothing stays on
                // screen behind whatever it opens.
                release(activity);
                MessageDispatcher dispatcher = MessageDispatcher.getInstance();
                // Picks this type's handler again because setCallback for another type or
                // PushTipActivity may have replaced the dispatcher's handler since setup.
                dispatcher.setActionHandler(handlers.get(type));
                dispatcher.dispatch(activity, config.optString("type"), config.optString("data"));
            }
        });
        if (type == TYPE_LAUNCH_IMAGE) {
            launchImage = image;
            // addContentView layers the image over the Activity's existing content at full size.
            activity.addContentView(image, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The delayed removal does nothing if a click or release already detached the view.
            image.postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeLaunchImage();
                }
            }, LAUNCH_IMAGE_MILLIS);
            LaunchMobEventUtil.logEvent(activity, LaunchMobEventUtil.Event.SHOW_LAUNCH_IMAGE);
        } else {
            // Kept in a field so release can dismiss it later.
            dialog = new Dialog(activity);
            // With WRAP_CONTENT, adjustViewBounds lets the image keep its aspect ratio when the
            // dialog sizes it.
            image.setAdjustViewBounds(true);
            dialog.setContentView(image, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.show();
            LaunchMobEventUtil.logEvent(activity, LaunchMobEventUtil.Event.SHOW_DIALOG_IMAGE);
        }
    }

    /**
     * Each step does nothing when its view is not showing; the activity argument is not used.
     */
    public void release(Activity activity) {
        removeLaunchImage();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void removeLaunchImage() {
        // Checks the parent because the view may already be detached; the field is cleared either
        // way.
        if (launchImage != null && launchImage.getParent() != null) {
            ((ViewGroup) launchImage.getParent()).removeView(launchImage);
        }
        launchImage = null;
    }
}
