/*
 * Lets helpers read the lock screen's shown content, close it, and handle the unlock.
 */
package oms.mmc.push.lock;

import android.app.Activity;
import android.os.Bundle;

/**
 * 锁屏界面
 */
public interface IScreenLockUI {

    /** 当前显示内容的信息，如来源 bundle_key_push_info_import_type */
    Bundle getBundle();

    /** 立即关闭界面 */
    void forceFinish();

    /** 用户滑动解锁后回调 */
    void onScrollFinish();

    Activity getActivity();
}
