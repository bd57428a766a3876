/*
 * Plugs BaziScreenLockActivity into the default screen-lock handler as its screen; everything else
 * comes from DefaultScreenLockHandler.
 */
package oms.mmc.app.baziyunshi.screenlock;

import android.app.Activity;

import oms.mmc.push.lock.handler.impl.DefaultScreenLockHandler;

public class BaziScreenLockHandler extends DefaultScreenLockHandler {

    @Override
    public Class<? extends Activity> getScreenLockActivity() {
        return BaziScreenLockActivity.class;
    }
}
