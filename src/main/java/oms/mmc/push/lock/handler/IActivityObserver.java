/*
 * Names the activity class started beneath whatever an unlock opens.
 */
package oms.mmc.push.lock.handler;

import android.app.Activity;

/**
 * 应用的主界面：解锁后打开的页面返回到它
 */
public interface IActivityObserver {

    Class<? extends Activity> onRegisterLastCloseActivityClass();
}
