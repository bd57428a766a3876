/*
 * Checks the pieces every page relies on: event bus delivery, BaseBaziFragment's load states and
 * the XML data source. Page is a minimal BaseBaziFragment whose content is a TextView listing its
 * data and whose load result depends on whether that list is empty. It also counts share calls and
 * tagged payment events. ChildPage adds nothing, so the bus test exercises inherited subscriber
 * methods. waitUntilVisible polls the page's child views while idling the main looper, so the
 * background load can post its result.
 */
package oms.mmc.app.baziyunshi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.entity.PositionBean;
import oms.mmc.app.baziyunshi.entity.ShareEvent;
import oms.mmc.app.baziyunshi.util.DataSourceReader;
import oms.mmc.app.baziyunshi.widget.CommonPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/** The rules every page rests on: the event bus, the page's load states, the data source. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    public static class Page extends BaseBaziFragment {
        /**
         * Read on each load; in the test below, an empty list gave the error state and a filled
         * one gave the content.
         */
        List<String> data = new ArrayList<>();
        int shared;
        int paid;

        @Override
        protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            TextView view = new TextView(getActivity());
            view.setText("content " + data);
            return view;
        }

        @Override
        protected CommonPager.LoadResult loadData() {
            // resolveLoadResult turns the list into the load state the pager shows.
            return resolveLoadResult(data);
        }

        @Override
        protected int getPageType() {
            return 1;
        }

        @Override
        protected void share() {
            // Counted so the bus test can see how many share events reached this page.
            shared++;
        }

        /**
         * Subscribed by tag, so only PositionBean events posted with the tag paid count here.
         */
        @Subscriber(tag = "paid")
        public void onPaid(PositionBean bean) {
            paid++;
        }
    }

    public static class ChildPage extends Page {
    }

    @Test
    public void busDeliversByTypeAndTagToInheritedSubscribers() {
        ChildPage page = new ChildPage();
        EventBus.getDefault().register(page);
        // Registering the same object twice still gives one delivery per event, as the counts of 1
        // show.
        EventBus.getDefault().register(page);

        // Of the two untagged share events, only one reaches share(). The share event posted with
        // the paid tag is ignored, and so are the PositionBean events posted untagged or with
        // another tag.
        EventBus.getDefault().post(new ShareEvent(1));
        EventBus.getDefault().post(new ShareEvent(2));
        EventBus.getDefault().post(new ShareEvent(1), "paid");
        EventBus.getDefault().post(new PositionBean(), "paid");
        EventBus.getDefault().post(new PositionBean(), "other");
        EventBus.getDefault().post(new PositionBean());
        assertEquals(1, page.shared);
        assertEquals(1, page.paid);

        // After unregistering, no event of either kind reaches the page.
        EventBus.getDefault().unregister(page);
        EventBus.getDefault().post(new ShareEvent(1));
        EventBus.getDefault().post(new PositionBean(), "paid");
        assertEquals(1, page.shared);
        assertEquals(1, page.paid);
    }

    @Test
    public void pageShowsErrorForEmptyLoadThenContentOnRetry() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Page page = new Page();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View root = page.getView();
        View retry = root.findViewById(R.id.page_bt);
        View error = (View) retry.getParent();
        // The retry button's parent is the error view, which starts hidden.
        assertEquals(View.INVISIBLE, error.getVisibility());

        // A refresh with an empty list shows child 1, the error view, and leaves two children, so
        // no content view exists yet.
        page.refresh();
        waitUntilVisible((ViewGroup) root, 1);
        assertEquals(2, ((ViewGroup) root).getChildCount());

        // Filling the list and pressing retry loads again. Child 2 is the new content view, whose
        // text shows the list's toString.
        page.data.add("八字");
        retry.performClick();
        waitUntilVisible((ViewGroup) root, 2);
        assertEquals(View.INVISIBLE, error.getVisibility());
        assertEquals("content [八字]", ((TextView) ((ViewGroup) root).getChildAt(2)).getText().toString());
    }

    @Test
    public void dataSourceFindsEntryByIdAndEmptyForMissingId() {
        // Entry 3 is found by id. The missing id 9 gives an empty string from queryFenxi and a
        // null first field from queryFields.
        String fire = DataSourceReader.queryFenxi(RuntimeEnvironment.getApplication(),
                "paipan_data_bazimingyun_jisexiongse.xml", "3");
        assertTrue(fire, fire.startsWith("火星"));
        assertEquals("", DataSourceReader.queryFenxi(RuntimeEnvironment.getApplication(),
                "paipan_data_bazimingyun_jisexiongse.xml", "9"));
        assertNull(DataSourceReader.queryFields(RuntimeEnvironment.getApplication(),
                "paipan_data_bazimingyun_jisexiongse.xml", "9", "fenxi")[0]);
    }

    /** Waits for the pager's background load, then for its child at index to show. */
    private static void waitUntilVisible(ViewGroup pager, int index) throws InterruptedException {
        // At most 200 rounds, each a 10 ms sleep plus a looper idle, so about 2 s, before the
        // final assertion reports the child's visibility.
        for (int i = 0; i < 200 && !(pager.getChildCount() > index
                && pager.getChildAt(index).getVisibility() == View.VISIBLE); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, pager.getChildAt(index).getVisibility());
    }
}
