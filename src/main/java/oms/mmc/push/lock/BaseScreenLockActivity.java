/*
 * Abstract lock-screen Activity that registers itself with ScreenLockActivityManager on create and
 * unregisters on destroy, and sets up its window through ScreenLockUIDelegate around
 * super.onCreate. It then loads the most recently ready push record from
 * ScreenLockPushInfoController and hands it to the subclass for display. That record's import type
 * goes into the Bundle returned by getBundle, where LocalNotifyScreenLockController reads it, and
 * it also decides whether the back key is ignored. On slide-to-unlock, onScrollFinish gets the
 * shown record from the delegate, logs events, runs the subclass hook, sends an unlock broadcast,
 * and always closes the UI.
 */
package oms.mmc.push.lock;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import oms.mmc.push.lock.constants.ScreenLockConstants;
import oms.mmc.push.lock.helper.ScreenLockUIDelegate;
import oms.mmc.push.lock.model.ScreenLockPushInfoModel;
import oms.mmc.push.lock.server.iml.ScreenLockPushInfoController;
import oms.mmc.push.lock.util.ScreenLockActivityManager;
import oms.mmc.push.lock.util.ScreenLockBroadcastUtil;
import oms.mmc.push.lock.util.ScreenLockMobEventUtil;
import oms.mmc.push.lock.util.ScreenLockSettingHelper;

/**
 * 基本的锁屏Activity类,扩展了一个回调，回调的是结束的时候。
 * 
 * @see #onScrollFinish()
 */
public abstract class BaseScreenLockActivity extends Activity implements IScreenLockUI {
    
    /**
     * Set only in readLastReadyPushInfo, and while true onBackPressed does nothing; if no record
     * was loaded it stays false and back works normally.
     */
    private boolean mIsDisableBackKey;
    
    /**
     * Created lazily by getBundle or readLastReadyPushInfo; when a record is loaded it holds
     * "bundle_key_push_info_import_type" for that record.
     */
    private Bundle mBundle;
    
    /**
     * Assigned in onCreate; onPostCreate and onScrollFinish dereference it, so they rely on
     * onCreate having run first.
     */
    private ScreenLockUIDelegate mUiDelegate;
    
    /**
     * 返回当前Activity是否有最大化的UI展示，如果有，会进行全屏UI处理
     * 
     * @return true/false
     */
    protected abstract boolean hasFullScreenUi();
    
    /**
     * 返回当前要显示UI的layout的资源id
     */
    protected abstract int getLayoutId();
    
    /**
     * 返回屏保UI的Orientation,默认为竖屏
     */
    protected int initEdgeSlideOrientation() {
        return Configuration.ORIENTATION_PORTRAIT;
    }
    
    /* (non-Javadoc)
     * @see oms.mmc.push.lock.IScreenLockUI#getBundle()
     */
    @Override
    public Bundle getBundle() {
        // Lazy creation means callers get an empty Bundle rather than null when no record was
        // loaded.
        if (mBundle == null) {
            mBundle = new Bundle();
        }
        return mBundle;
    }
    
    @Override
    public void forceFinish() {
        finish();
        // Passing 0, 0 right after finish suppresses the exit animation, so the lock screen
        // vanishes at once.
        overridePendingTransition(0, 0);
    }
    
    @Override
    public void onBackPressed() {
        if (!mIsDisableBackKey) {
            super.onBackPressed();
        }
    }
    
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving by Home or a similar user action closes the lock screen instead of leaving it in
        // the background.
        forceFinish();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenLockActivityManager.getActivityManager().addActivity(this);
        
        mUiDelegate = new ScreenLockUIDelegate(this);
        // The full-screen call and onCreateBefore run before super.onCreate and setContentView, so
        // the delegate's window settings are applied before any content is installed.
        if (hasFullScreenUi()) {
            mUiDelegate.fullScreenUi();
        }
        mUiDelegate.onCreateBefore();
        super.onCreate(savedInstanceState);
        
        setContentView(getLayoutId());
        mUiDelegate.onCreateAfter();
        mUiDelegate.setEdgeSlideOrientation(initEdgeSlideOrientation());
        
        // onFindView runs after setContentView so the layout's views exist, and before
        // readLastReadyPushInfo so onDisplayLastReadyPushInfo can use the views it found.
        onFindView();
        
        readLastReadyPushInfo();
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mUiDelegate.onPostCreate();
    }
    
    @Override
    public final void onScrollFinish() {
        // The delegate returns the record currently on screen, or null, which is logged as its own
        // exception event.
        ScreenLockPushInfoModel pushInfoModel = mUiDelegate.onScrollFinish();
        if (pushInfoModel != null) {
            ScreenLockMobEventUtil.onScreenLockEvent(ScreenLockMobEventUtil.MobEvent.USER_SLIDE_UNLOCK_SUCCESS,
                    ScreenLockMobEventUtil.MobEventType.getTargetImportType(pushInfoModel.getImportType()));
            // Exceptions from the subclass hook or the broadcast are logged as an unlock-exception
            // event and swallowed, so finishUI below still runs.
            try {
                onScrollFinishAfter(pushInfoModel);
                
                // The broadcast carries the import type plus whatever extras
                // onSendScreenLockUnlockMsg returns.
                ScreenLockBroadcastUtil.sendScreenLockUnlockBroadcast(pushInfoModel.getImportType(),
                        onSendScreenLockUnlockMsg(pushInfoModel.getImportType()));
                
            } catch (Exception e) {
                e.printStackTrace();
                ScreenLockMobEventUtil.onScreenLockEvent(ScreenLockMobEventUtil.MobEvent.USER_SLIDE_UNLOCK_EXCEPTION,
                        ScreenLockMobEventUtil.MobEventType.getTargetImportType(pushInfoModel.getImportType()));
            }
        } else {
            ScreenLockMobEventUtil.onScreenLockEvent(
                    ScreenLockMobEventUtil.MobEvent.USER_SLIDE_UNLOCK_EXCEPTION_PUSH_INFO_IS_NULL,
                    ScreenLockMobEventUtil.MobEventType.getTargetImportType(null));
        }
        
        // Reached on every path: success, caught exception, or null record.
        mUiDelegate.finishUI();
    }
    
    /**
     * Override to attach extras to the unlock broadcast; the default null sends none.
     */
    protected Bundle onSendScreenLockUnlockMsg(String importType) {
        return null;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ScreenLockActivityManager.getActivityManager().removeActivity(this);
    }
    
    /**
     * 初始化控件，请使用此回调
     */
    protected abstract void onFindView();
    
    /**
     * 用户滑动解锁后会执行此回调
     * 
     * @param scrollModel 当前显示的推送信息
     */
    protected void onScrollFinishAfter(ScreenLockPushInfoModel scrollModel) {
        // Default behaviour hands the Activity and the unlocked record to the agent's screen-lock
        // handler.
        ScreenLockAgent.getInstance().getScreenLockHandler().onHandleSlideScreenLockFinish(this, scrollModel);
    }
    
    /**
     * 显示最近准备好的model
     */
    protected abstract void onDisplayLastReadyPushInfo(ScreenLockPushInfoModel pushInfoModel);
    
    /**
     * 读取最近准备好的model
     */
    private void readLastReadyPushInfo() {
        // Called once from onCreate; the record it returns decides the Bundle contents, the
        // back-key rule and what the subclass shows.
        ScreenLockPushInfoModel pushInfoModel = new ScreenLockPushInfoController().queryRecentlyReadyPushInfo();
        if (pushInfoModel != null) {
            if (mBundle == null) {
                mBundle = new Bundle();
            }
            mBundle.putString("bundle_key_push_info_import_type",
                    pushInfoModel.getImportType());
            
            ScreenLockMobEventUtil.onScreenLockEvent(
                    ScreenLockMobEventUtil.MobEvent.SCREEN_LOCK_DISPLAY_PUSH_IMAGE_SUCCESS,
                    ScreenLockMobEventUtil.MobEventType.getTargetImportType(pushInfoModel.getImportType()));
            
            // Push and local records take the back-key rule from ScreenLockSettingHelper for their
            // own type; any other import type always disables the back key.
            if (ScreenLockConstants.ImportType.isPushType(pushInfoModel.getImportType())) {
                mIsDisableBackKey = ScreenLockSettingHelper.obtainIsDisableBackKeySetting(
                        ScreenLockConstants.ImportType.Push, getActivity());
            } else if (ScreenLockConstants.ImportType.isLocalType(pushInfoModel.getImportType())) {
                mIsDisableBackKey = ScreenLockSettingHelper.obtainIsDisableBackKeySetting(
                        ScreenLockConstants.ImportType.LocalNotify, getActivity());
            } else {
                mIsDisableBackKey = true;
            }
            
            onDisplayLastReadyPushInfo(pushInfoModel);
        } else {
            // With no record nothing is displayed, the Bundle key stays unset and the back key
            // stays enabled.
            ScreenLockMobEventUtil.onScreenLockEvent(
                    ScreenLockMobEventUtil.MobEvent.SCREEN_LOCK_DISPLAY_PUSH_IMAGE_EXCEPTION_READY_LAST_PUSH_INFO_IS_NULL,
                    ScreenLockMobEventUtil.MobEventType.getTargetImportType(null));
        }
    }
}
