/*
 * Checks PayApi's record calls against the server. A record saved for one device is listed with
 * its fields in the server's form, is not listed for another device, and is gone once deleted. A
 * request signed with a different secret gets no result. Each test runs on a server started by
 * TestApp.start and stopped afterwards, and fetch turns the asynchronous record query into a
 * blocking call.
 */
package com.talvavan.pay.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talvavan.pay.model.RecordModel;
import com.talvavan.pay.model.ResultModel;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import oms.mmc.app.baziyunshi.TestApp;
import oms.mmc.app.baziyunshi.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PayApiTest {

    private StandInServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = TestApp.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void savedRecordIsListedAndGoneAfterDelete() {
        RecordModel record = new RecordModel();
        record.setName("张三");
        record.setMale(true);
        record.setBirthday("199001021030");
        record.setSolar(true);
        record.setDefaultHour(false);
        record.setTimezone(8);
        AtomicReference<String> id = new AtomicReference<>();
        // The callback receives the new record's id, so waiting for a non-null id waits for the
        // save to finish.
        PayApi.saveRecord(context, "test", "device-1", null, "contact", record, id::set);
        Waits.until(() -> id.get() != null);

        ResultModel<RecordModel> page = fetch("device-1");
        assertEquals(1, page.getList().size());
        RecordModel listed = page.getList().get(0);
        assertEquals(id.get(), listed.getId());
        assertEquals("张三", listed.getName());
        // setMale(true) is read back as "male" and setDefaultHour(false) as "no".
        assertEquals("male", listed.getGender());
        assertEquals("199001021030", listed.getBirthday());
        assertEquals("no", listed.getDefaultHour());
        // Records are listed per device, so a second device sees none.
        assertEquals(0, fetch("device-2").getList().size());

        AtomicReference<Integer> deleted = new AtomicReference<>();
        PayApi.deleteRecord(context, "test", id.get(), "device-1", null, deleted::set);
        Waits.until(() -> deleted.get() != null);
        // The delete callback reports how many records were removed, here exactly one.
        assertEquals(1, deleted.get().intValue());
        assertEquals(0, fetch("device-1").getList().size());
    }

    @Test
    public void requestSignedWithAnotherSecretIsRefused() {
        PayApi.setSecretKey("another-secret");
        AtomicBoolean answered = new AtomicBoolean();
        // Starts as "unset" so that a null afterwards can only come from the callback.
        AtomicReference<String> id = new AtomicReference<>("unset");
        PayApi.saveRecord(context, "test", "device-1", null, "contact", new RecordModel(), result -> {
            id.set(result);
            answered.set(true);
        });
        Waits.until(answered::get);
        assertNull(id.get());
        // The server counts the refused request once and stores no record.
        assertEquals(1, server.refused.get());
        assertTrue(server.records.isEmpty());
    }

    private ResultModel<RecordModel> fetch(String device) {
        AtomicReference<ResultModel<RecordModel>> page = new AtomicReference<>();
        PayApi.fetchRecords(context, "test", device, null, "bazi", "contact", 1, 15, page::set);
        Waits.until(() -> page.get() != null);
        return page.get();
    }
}
