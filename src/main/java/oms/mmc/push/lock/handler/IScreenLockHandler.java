/*
 * ScreenLockAgent starts the returned activity class on screen-off; the finish callback gets the
 * item that was shown.
 */
package oms.mmc.push.lock.handler;

import android.app.Activity;

import oms.mmc.push.lock.model.ScreenLockPushInfoModel;

/**
 * 应用对锁屏的处理：用哪个界面显示，解锁后做什么
 */
public interface IScreenLockHandler {

    Class<? extends Activity> getScreenLockActivity();

    void onHandleSlideScreenLockFinish(Activity activity, ScreenLockPushInfoModel model);
}
