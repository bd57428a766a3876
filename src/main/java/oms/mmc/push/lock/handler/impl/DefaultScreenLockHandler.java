/*
 * Turns the unlocked item into an intent by its action code: an ACTION_VIEW for a parsed URL, or
 * an in-app module intent. It then starts that intent. When the agent has an activity observer,
 * the observer's activity is started in the same call, below the target.
 */
package oms.mmc.push.lock.handler.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.velviria.core.action.messagehandle.DefaultActionHandler;
import com.velviria.core.action.model.UrlWithScreenLockInfo;

import oms.mmc.push.lock.ScreenLockAgent;
import oms.mmc.push.lock.constants.ScreenLockConstants;
import oms.mmc.push.lock.handler.IActivityObserver;
import oms.mmc.push.lock.handler.IScreenLockHandler;
import oms.mmc.push.lock.model.ScreenLockPushInfoModel;
import oms.mmc.push.lock.ui.DefaultScreenLockActivity;
import oms.mmc.push.lock.util.ScreenLockMobEventUtil;

/**
 * 默认的锁屏处理：DefaultScreenLockActivity 显示，解锁后打开内容的网址或应用内页面，返回时回到应用主界面
 */
public class DefaultScreenLockHandler implements IScreenLockHandler {

    @Override
    public Class<? extends Activity> getScreenLockActivity() {
        return DefaultScreenLockActivity.class;
    }

    @Override
    public void onHandleSlideScreenLockFinish(Activity activity, ScreenLockPushInfoModel model) {
        // Stays null for an unknown action code or a parse failure, and then nothing is started.
        Intent target = null;
        try {
            if (ScreenLockConstants.ActionCode.isOpenUrl(model.getAction())) {
                String url = UrlWithScreenLockInfo.parseModuleData(model.getActionContent()).url;
                target = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            } else if (ScreenLockConstants.ActionCode.isOpenInnerModule(model.getAction())) {
                target = DefaultActionHandler.getOpenInnerMoudleWithScreenLockIntent(activity, model.getActionContent());
            }
        } catch (Exception e) {
            // A parse failure is only reported as an event; the method then returns without
            // opening anything.
            ScreenLockMobEventUtil.onScreenLockEvent(ScreenLockMobEventUtil.MobEvent.SCREEN_LOCK_HANDLER_PARSE_PUSH_JSON_INFO_ERROR,
                    ScreenLockMobEventUtil.MobEventType.getTargetImportType(model.getImportType()));
        }
        if (target == null) {
            return;
        }
        // Requires ScreenLockAgent.init to have run, since getInstance is null before that.
        IActivityObserver observer = ScreenLockAgent.getInstance().getActivityObserver();
        if (observer == null) {
            activity.startActivity(target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            Intent home = new Intent(activity, observer.onRegisterLastCloseActivityClass())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // startActivities builds the back stack in array order, so the target shows on top and
            // back returns to home.
            activity.startActivities(new Intent[]{home, target});
        }
    }
}
