/*
 * Exercises ShareManager, which reads its settings from the online_config preferences. With a
 * dialog config set, setup shows a dialog with the downloaded picture, and tapping it runs the
 * configured action through the handler given to setCallback. With an image config, setup adds one
 * view to the activity's content, and release takes it away again. Each test gets a fresh activity
 * and server.
 */
package com.velviria.core.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velviria.core.action.messagehandle.DefaultActionHandler;

import oms.mmc.app.baziyunshi.TestApp;
import oms.mmc.app.baziyunshi.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

/** The launch plug-in: the launch image and the dialog that the online config names. */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    private StandInServer server;
    private ActivityController<Activity> screen;
    private Activity activity;

    @Before
    public void open() throws Exception {
        server = TestApp.start();
        screen = Robolectric.buildActivity(Activity.class).setup();
        activity = screen.get();
    }

    @After
    public void close() {
        // ShareManager is a single shared instance, so release runs for this activity before the
        // activity is destroyed.
        ShareManager.getInstance().release(activity);
        screen.destroy();
        server.stop();
    }

    @Test
    public void configuredDialogShowsItsPictureAndItsTapRunsTheAction() {
        configure("launch_plugin_dialog", "{\"imageUrl\":\"" + server.url() + "/images/service_link.png\","
                + "\"type\":\"103\",\"data\":\"https://example.org/offer\"}");
        ShareManager manager = ShareManager.getInstance();
        // The action handler is registered before setup, since the dialog's tap runs through it.
        manager.setCallback(activity, ShareManager.TYPE_DIALOG, new DefaultActionHandler());
        manager.setup(activity, ShareManager.TYPE_DIALOG);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView image = (ImageView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // The picture loads from the server asynchronously; the click waits until it is drawn and
        // laid out.
        Waits.until(() -> image.getDrawable() != null && image.getWidth() > 0 && image.getHeight() > 0);
        image.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Uri.parse("https://example.org/offer"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void nothingShowsWithoutAConfigAndTheLaunchImageLeavesOnRelease() {
        ShareManager manager = ShareManager.getInstance();
        manager.setup(activity, ShareManager.TYPE_DIALOG);
        // With no dialog config saved, setup shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());

        configure("launch_plugin_image", "{\"imageUrl\":\"" + server.url() + "/images/service_link.png\"}");
        ViewGroup content = activity.findViewById(android.R.id.content);
        int views = content.getChildCount();
        manager.setup(activity, ShareManager.TYPE_LAUNCH_IMAGE);
        // A launch image config makes setup add exactly one view on top of the content.
        assertEquals(views + 1, content.getChildCount());
        manager.release(activity);
        assertEquals(views, content.getChildCount());
    }

    private void configure(String key, String value) {
        // commit writes synchronously, so the next setup already reads the value.
        activity.getSharedPreferences("online_config", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
