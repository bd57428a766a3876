/*
 * Checks the splash screen's timing on the paused main looper. It shows the version and starts
 * nothing for the first 1900 ms, then at the 2000 ms mark it starts the main activity and finishes
 * itself.
 */
package oms.mmc.app.baziyunshi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import oms.mmc.app.baziyunshi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void showsVersionThenStartsMainAfterTwoSeconds() {
        WelcomeActivity splash = Robolectric.setupActivity(WelcomeActivity.class);
        assertEquals("V1.0.0", ((TextView) splash.findViewById(R.id.version)).getText().toString());

        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // The further 100 ms brings the total to 2000 ms, the point at which the delayed start
        // fires.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("oms.mmc.app.baziyunshi.activity.MainActivity", next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
