/*
 * Forwards each broadcast's action string to handleAction and leaves all handling to subclasses.
 */
package com.velviria.core.uit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 描述: UIT广播基类，收到的Action交给 handleAction 处理
 */
public abstract class BaseUITReceiver extends BroadcastReceiver {

    /**
     * action is null for an intent that carries none, so implementations should expect null.
     */
    protected abstract void handleAction(Context context, String action);

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs on the main thread inside onReceive, so slow work here delays the broadcast's
        // completion.
        handleAction(context, intent.getAction());
    }
}
