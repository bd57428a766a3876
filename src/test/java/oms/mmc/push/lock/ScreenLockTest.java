/*
 * Checks the screen-lock page fed by a push message or by the online config. A test delivers an
 * item, then polls with screen-off broadcasts until the push info controller reports a ready item.
 * One more screen-off follows, and the lock activity is built from the intent it started. A
 * horizontal swipe across the lock screen then opens the item's target and closes the page; with
 * no ready item, the swipe only closes it.
 */
package oms.mmc.push.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.TestApp;
import oms.mmc.app.baziyunshi.Waits;
import oms.mmc.app.baziyunshi.activity.PersonManagerActivity;
import oms.mmc.app.baziyunshi.activity.MainActivity;
import oms.mmc.app.baziyunshi.screenlock.BaziScreenLockActivity;
import oms.mmc.push.lock.server.iml.ScreenLockPushInfoController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StandInServer;

/**
 * The screen-lock page as the Application sets it up: items from a push (handled once the home screen
 * has set the app's handler) or the online config, shown when the screen goes off; pictures decode
 * in native graphics, as the start draws.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenLockTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    /**
     * URL of an image on the test server, used as each item's imageUrl so the item can become
     * ready once its picture has loaded.
     */
    private String image;

    @Before
    public void start() throws Exception {
        server = TestApp.start();
        image = server.url() + "/images/service_link.png";
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void pushedItemShowsOnScreenOffAndASwipeOpensItsUrlOverHome() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Map<String, String> message = new HashMap<>();
        message.put("type", "111");
        message.put("data", "{\"importType\":\"push\",\"imageUrl\":\"" + image + "\",\"url\":\"https://example.org/lock\","
                + "\"contentTitle\":\"今日运势\"}");
        PushAgent.getInstance(app).deliver(message);
        waitUntilReady();

        BaziScreenLockActivity lock = screenOff().get();
        assertEquals("今日运势", ((TextView) lock.findViewById(R.id.content_title)).getText().toString());
        assertNotNull(((ImageView) lock.findViewById(R.id.screen_lock_iv)).getDrawable());

        swipe(lock.findViewById(android.R.id.content));
        assertTrue(lock.isFinishing());
        // The swipe starts two activities in order: first a view of the pushed URL, then the home
        // activity.
        assertEquals(Uri.parse("https://example.org/lock"), shadowOf(lock).getNextStartedActivity().getData());
        assertEquals(MainActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        // The ready item is used up, so after the swipe the controller reports none.
        assertNull(new ScreenLockPushInfoController().queryRecentlyReadyPushInfo());
        home.pause().stop().destroy();
    }

    @Test
    public void screenOffShowsNothingUntilTheConfiguredItemIsReady() {
        // With no item configured, a screen-off starts nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Writes a local_notify config into the online_config preferences; moudleName names the
        // activity to open and sendData becomes its data extra.
        app.getSharedPreferences("online_config", Context.MODE_PRIVATE).edit().putString("local_notify_screen_lock_config",
                "{\"importType\":\"local_notify\",\"actionCode\":\"112\",\"imageUrl\":\"" + image + "\","
                        + "\"moudleName\":\"" + PersonManagerActivity.class.getName() + "\",\"sendData\":\"x\"}").commit();
        waitUntilReady();
        BaziScreenLockActivity lock = screenOff().get();
        swipe(lock.findViewById(android.R.id.content));
        Intent page = shadowOf(lock).getNextStartedActivity();
        assertEquals(PersonManagerActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("x", page.getStringExtra("data"));
    }

    @Test
    public void lockScreenWithoutAReadyItemClosesOnASwipe() {
        // Built without an intent from a screen-off, so there is no item, and the swipe just
        // finishes the page.
        BaziScreenLockActivity lock = Robolectric.buildActivity(BaziScreenLockActivity.class).setup().get();
        swipe(lock.findViewById(android.R.id.content));
        assertTrue(lock.isFinishing());
    }

    /** Turns the screen off (which also reads the local config) until the item's image is in. */
    private void waitUntilReady() {
        // Each round sends screen-off, idles the looper and clears started activities, so that
        // screenOff later sees only its own start.
        Waits.until(() -> {
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            ShadowLooper.idleMainLooper();
            shadowOf(app).clearNextStartedActivities();
            return new ScreenLockPushInfoController().queryRecentlyReadyPushInfo() != null;
        });
    }

    /**
     * Sends one screen-off, checks that the started intent targets the lock activity, and builds
     * that activity from the intent.
     */
    private ActivityController<BaziScreenLockActivity> screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(BaziScreenLockActivity.class.getName(), shown.getComponent().getClassName());
        return Robolectric.buildActivity(BaziScreenLockActivity.class, shown).setup();
    }

    /**
     * Down at x 5 and up at width minus 5, both at y 300 and 100 ms apart, makes a left-to-right
     * drag across the whole view.
     */
    private static void swipe(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, view.getWidth() - 5, 300, 0));
    }
}
