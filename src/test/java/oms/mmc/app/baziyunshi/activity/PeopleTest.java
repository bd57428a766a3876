/*
 * Drives the add-person screen and the person manager through Robolectric against the server that
 * TestApp.start() returns. Each test then checks what reached the server's records map, the stored
 * default person id, the contact in the current orders and the broadcasts sent. Every test starts
 * its own server and wipes local pay data first, so people and orders from an earlier test cannot
 * leak in. The save helper writes records straight through the pay API, which gives the manager
 * test people to list without going through the add screen.
 */
package oms.mmc.app.baziyunshi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvavan.pay.api.PayApi;
import com.talvavan.pay.model.RecordModel;
import com.velviria.push.core.util.DeviceUtil;

import java.util.concurrent.atomic.AtomicReference;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.TestApp;
import oms.mmc.app.baziyunshi.Waits;
import oms.mmc.app.baziyunshi.b.PayHelper;
import oms.mmc.app.baziyunshi.pay.BaziPayApi;
import oms.mmc.app.baziyunshi.util.PrefsHelper;
import oms.mmc.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** Adding, choosing and deleting people, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    /**
     * Started fresh in setUp and stopped in tearDown; its records map, keyed by record id, is what
     * the assertions read.
     */
    private StandInServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = TestApp.start();
        // Clears locally stored pay data so people and orders from earlier tests don't change the
        // counts below.
        BaziPayApi.clearLocalData(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void addedPersonIsStoredAndBecomesCurrent() {
        AddPersonActivity add = Robolectric.setupActivity(AddPersonActivity.class);
        ((EditText) add.findViewById(R.id.add_person_name_tv)).setText("王五");
        add.findViewById(R.id.add_person_sex_layout).performClick();
        // The sex field opens a list dialog; clicking item 0 picks the value the next assertion
        // expects.
        AlertDialog sexDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        sexDialog.getListView().performItemClick(null, 0, 0);
        assertEquals("男", ((TextView) add.findViewById(R.id.add_person_sex_tv)).getText().toString());
        // Opening the dialog again and cancelling it leaves the earlier choice in place, since the
        // gender sent on save still reads male.
        add.findViewById(R.id.add_person_sex_layout).performClick();
        ShadowDialog.getLatestDialog().cancel();

        add.findViewById(R.id.add_person_birthday_layout).performClick();
        // The birthday field opens a popup whose first child holds four wheels (year, month, day,
        // hour) and whose second child is the button that applies them.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup pickerContent = (ViewGroup) picker.getContentView();
        // Wheel indexes count from the first item: year 1901 is index 0, so 1990 - 1901 = 89 picks
        // 1990, month index 4 is May and day index 19 is the 20th; the assertion after the click
        // shows the full resulting text.
        ViewGroup wheels = (ViewGroup) pickerContent.getChildAt(0);
        ((WheelView) wheels.getChildAt(0)).setCurrentItem(1990 - 1901);
        ((WheelView) wheels.getChildAt(1)).setCurrentItem(4);
        ((WheelView) wheels.getChildAt(2)).setCurrentItem(19);
        ((WheelView) wheels.getChildAt(3)).setCurrentItem(11);
        pickerContent.getChildAt(1).performClick();
        assertEquals("公历1990年5月20日 10时", ((TextView) add.findViewById(R.id.add_person_birthday_tv)).getText().toString());

        // Saving is asynchronous, so the test waits until the activity finishes itself before
        // reading server and local state.
        add.findViewById(R.id.add_person_save).performClick();
        Waits.until(add::isFinishing);

        assertEquals(1, server.records.size());
        JsonObject record = server.records.values().iterator().next();
        JsonObject attributes = record.getAsJsonObject("attributes");
        assertEquals("王五", attributes.get("name").getAsString());
        assertEquals("male", attributes.get("gender").getAsString());
        // The birthday is sent as yyyyMMddHHmm, so 1990-05-20 10:00 becomes 199005201000.
        assertEquals("199005201000", attributes.get("birthday").getAsString());
        assertEquals("no", attributes.get("default_hour").getAsString());
        // The new record's id becomes the default person id, and loading the current orders now
        // yields a contact with the saved name.
        assertEquals(record.get("id").getAsString(), PrefsHelper.getDefaultPersonId(context));
        assertEquals("王五", PayHelper.loadCurrentOrders(context, false).getContact().getName());
        assertEquals("oms.mmc.fortunetelling.fate.baziyunshi.action.change.bazi",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void emptyNameIsRefused() {
        AddPersonActivity add = Robolectric.setupActivity(AddPersonActivity.class);
        // Pressing save with the name left empty shows the input prompt toast, keeps the screen
        // open and sends nothing to the server.
        add.findViewById(R.id.add_person_save).performClick();
        assertEquals(context.getString(R.string.eightcharacters_tishi_input_message), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertTrue(server.records.isEmpty());
    }

    @Test
    public void managerListsPeopleSwitchesOnTapAndDeletesOnLongPress() {
        String first = save("张三");
        String second = save("李四");
        // Marks the first saved person as the default before the manager opens.
        PrefsHelper.setDefaultPersonId(context, first);

        PersonManagerActivity manager = Robolectric.setupActivity(PersonManagerActivity.class);
        ListView list = manager.findViewById(R.id.person_manage_listview);
        // The adapter is filled asynchronously and ends with three rows for the two saved people,
        // so the wait checks the count as well as the adapter.
        Waits.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertTrue(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.person_manage_item_check)).isChecked());
        // Tapping row 1 makes the second saved person the default and closes the manager.
        list.performItemClick(null, 1, 1);
        assertTrue(manager.isFinishing());
        assertEquals(second, PrefsHelper.getDefaultPersonId(context));
        assertEquals("李四", PayHelper.loadCurrentOrders(context, false).getContact().getName());

        manager = Robolectric.setupActivity(PersonManagerActivity.class);
        ListView again = manager.findViewById(R.id.person_manage_listview);
        Waits.until(() -> again.getAdapter() != null && again.getAdapter().getCount() == 3);
        // A long press on row 0 asks for confirmation, and the positive button deletes that
        // person; only the second record is left on the server, so row 0 held the first.
        again.getOnItemLongClickListener().onItemLongClick(again, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until(() -> again.getAdapter().getCount() == 2);
        assertEquals(1, server.records.size());
        assertEquals(second, server.records.keySet().iterator().next());
    }

    /**
     * Saves a record directly through the pay API and blocks until the callback hands back the new
     * id, which callers then use as a person id.
     */
    private String save(String name) {
        RecordModel record = new RecordModel();
        record.setName(name);
        record.setMale(true);
        record.setBirthday("199005201000");
        record.setDefaultHour(false);
        AtomicReference<String> id = new AtomicReference<>();
        PayApi.saveRecord(context, "test", DeviceUtil.getUniqueId(context), null, "contact", record, id::set);
        Waits.until(() -> id.get() != null);
        return id.get();
    }
}
