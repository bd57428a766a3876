/*
 * Opens the settings, 八字学堂, 八字名家 and book content screens with Robolectric and checks the intents
 * their buttons and list items start. The open helper builds each activity through one controller
 * field, so the @After method tears down whichever screen was opened last. A test that opens a
 * second screen must destroy the first itself. clicked reads the next started activity from the
 * shadow, so it returns null when a click starts nothing.
 */
package oms.mmc.app.baziyunshi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import oms.mmc.app.WebBrowserActivity;
import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.Waits;
import oms.mmc.app.baziyunshi.fragment.XuetangFragmentFactory;
import oms.mmc.app.baziyunshi.pay.BaziPayApi;
import oms.mmc.web.WebIntentParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The settings screen's buttons, 八字学堂 and 八字名家, and the web pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Controller of the screen opened most recently; open overwrites it, so an earlier screen has
     * to be destroyed before another is opened.
     */
    private ActivityController<? extends Activity> screen;

    @After
    public void close() {
        screen.pause().stop().destroy();
    }

    @Test
    public void settingsButtonsStartTheirTargets() {
        Activity settings = open(SettingActivity.class, new Intent());
        assertEquals("当前版本：1.0.0", text(settings, R.id.version_textView_setting));

        // Each button starts its own activity, and the started intent's component names the target
        // class.
        assertEquals(BaziMingjiaActivity.class.getName(), clicked(settings, R.id.bazi_mingjia_button_setting).getComponent().getClassName());
        assertEquals(BaziXuetangActivity.class.getName(), clicked(settings, R.id.bazi_xuetang_button_setting).getComponent().getClassName());
        // The rating button opens the app's market page by package name; the share button wraps a
        // send intent in a chooser.
        assertEquals(Uri.parse("market://details?id=oms.mmc.app.baziyunshi"),
                clicked(settings, R.id.yingyong_pingfen_button_setting).getData());
        Intent share = clicked(settings, R.id.ruanjian_fenxiang_button_setting);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void xuetangListsTheBooksAndABookOpensItsContent() {
        Activity xuetang = open(BaziXuetangActivity.class, new Intent());
        // The pager holds two pages. The book list sits in the first fragment, whose view and
        // adapter appear only after loading, hence the wait.
        assertEquals(2, ((ViewPager) xuetang.findViewById(R.id.detail_ui_pager)).getAdapter().getCount());
        Waits.until(() -> booksList() != null && booksList().getAdapter() != null);
        ListView books = booksList();
        assertEquals(5, books.getAdapter().getCount());
        // Clicking book 2 passes that position as key_book_position; the same intent then opens
        // the content screen, which shows that book's title.
        books.performItemClick(null, 2, 2);
        Intent book = shadowOf(xuetang).getNextStartedActivity();
        assertEquals(2, book.getIntExtra("key_book_position", -1));
        // Destroys the list screen here because open replaces the controller, which leaves close()
        // to tear down the content screen.
        screen.pause().stop().destroy();

        Activity content = open(BazixuetangZixunActivity.class, book);
        assertEquals("十神简说", text(content, R.id.item_title_text));
    }

    @Test
    public void mingjiaListsTheMastersAndAPageGetterOpensTheWebActivity() {
        Activity mingjia = open(BaziMingjiaActivity.class, new Intent());
        assertTrue(text(mingjia, R.id.item_content_text).startsWith("徐子平"));

        // openBaziWebPage starts the web browser activity with a WebIntentParams extra carrying
        // the given URL.
        BaziPayApi.openBaziWebPage(mingjia, BaziPayApi.getHeHunUrl());
        Intent web = shadowOf(mingjia).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://zxcs.vendor.example/forecasthehunbundle/index.html",
                ((WebIntentParams) web.getSerializableExtra(WebBrowserActivity.EXTRA_PARAMS)).getUrl());
    }

    /**
     * Returns null until fragment 0 from the factory has a view, so callers can poll it inside
     * Waits.until.
     */
    private static ListView booksList() {
        View view = XuetangFragmentFactory.getFragment(0).getView();
        return view == null ? null : (ListView) view.findViewById(R.id.lv_fragment_content_list);
    }

    private Activity open(Class<? extends Activity> type, Intent intent) {
        screen = Robolectric.buildActivity(type, intent).setup();
        return screen.get();
    }

    private static Intent clicked(Activity activity, int button) {
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
