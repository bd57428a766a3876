/*
 * Supports a BaseScreenLockActivity with three things: window flags that show it over the keyguard
 * in full screen, a touch listener on the content view that detects the unlock swipe, and the step
 * that uses up the shown item. fullScreenUi must run before the content is set, and onCreateAfter
 * after it exists. A detected swipe calls the activity's onScrollFinish, which can use this
 * class's onScrollFinish to remove the item.
 */
package oms.mmc.push.lock.helper;

import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import oms.mmc.push.lock.BaseScreenLockActivity;
import oms.mmc.push.lock.model.ScreenLockPushInfoModel;
import oms.mmc.push.lock.server.iml.ScreenLockPushInfoController;

/**
 * 锁屏界面的窗口设置和滑动解锁：竖屏向右滑、横屏向上滑过三分之一即解锁
 */
public class ScreenLockUIDelegate {
    private final BaseScreenLockActivity activity;
    /**
     * Portrait means a rightward swipe; any other value means an upward one.
     */
    private int edgeSlideOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Where the last touch went down; read at ACTION_UP to measure the swipe.
     */
    private float downX;
    private float downY;

    public ScreenLockUIDelegate(BaseScreenLockActivity activity) {
        this.activity = activity;
    }

    public void fullScreenUi() {
        // requestWindowFeature throws if called after setContentView.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** 在锁屏之上显示并点亮屏幕 */
    public void onCreateBefore() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    public void onCreateAfter() {
        // Needs the content view to exist, so this runs after setContentView.
        activity.findViewById(android.R.id.content).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // In portrait the finger must travel right by more than a third of the width,
                    // e.g. over 360 px on a 1080 px wide view; otherwise it must travel up by more
                    // than a third of the height. Moves the other way never unlock.
                    boolean unlocked = edgeSlideOrientation == Configuration.ORIENTATION_PORTRAIT
                            ? event.getX() - downX > view.getWidth() / 3f
                            : downY - event.getY() > view.getHeight() / 3f;
                    if (unlocked) {
                        activity.onScrollFinish();
                    }
                }
                // Consuming every event keeps both the down and the up in this listener.
                return true;
            }
        });
    }

    public void setEdgeSlideOrientation(int orientation) {
        edgeSlideOrientation = orientation;
    }

    public void onPostCreate() {
        // Hides the navigation bar; IMMERSIVE_STICKY shows it only briefly after an edge swipe.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * @return the item that was shown, which is used up, or null.
     */
    public ScreenLockPushInfoModel onScrollFinish() {
        // Takes the newest item with a downloaded image, the same rule the screen-off check uses,
        // and deletes its entry and image so it is not shown again.
        ScreenLockPushInfoController controller = new ScreenLockPushInfoController();
        ScreenLockPushInfoModel shown = controller.queryRecentlyReadyPushInfo();
        if (shown != null) {
            controller.deleteScreenLockPushInfo(shown);
        }
        return shown;
    }

    public void finishUI() {
        activity.forceFinish();
    }
}
