/*
 * Runs the order migration service once, directly through onHandleIntent, against the server from
 * TestApp.start(). The server holds one old paid order under this device's unique id. The test
 * checks the single order the service uploads, how its fields were converted, and that the stored
 * upload counter reads 1 afterwards.
 */
package oms.mmc.app.baziyunshi.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velviria.push.core.util.DeviceUtil;

import java.util.Collections;

import oms.mmc.app.baziyunshi.TestApp;
import oms.mmc.app.baziyunshi.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OrderMigrationServiceTest {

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
    public void uploadsTheDevicesOldPaidOrderOnceAndCountsTheRun() {
        // The old order stores the person as a JSON string inside json_attributes, with the
        // birthday under date as yyyyMMddHHmm.
        JsonObject order = JsonParser.parseString("{\"id\":\"old-1\",\"amount\":\"19.8\",\"currency\":\"CNY\","
                + "\"subject\":\"事业分析\",\"is_paid\":\"yes\",\"product\":{\"id\":\"9\",\"prototype_id\":\"33\"},"
                + "\"json_attributes\":\"{\\\"name\\\":\\\"李四\\\",\\\"gender\\\":\\\"1\\\",\\\"date\\\":\\\"199003041530\\\"}\"}")
                .getAsJsonObject();
        server.oldOrders.put(DeviceUtil.getUniqueId(context), Collections.singletonList(order));

        OrderMigrationService service = Robolectric.setupService(OrderMigrationService.class);
        // Calling onHandleIntent directly runs the work on the test thread, so its results can be
        // asserted right after.
        service.onHandleIntent(new Intent(context, OrderMigrationService.class));

        assertEquals(1, server.uploadedOrders.size());
        JsonObject uploaded = server.uploadedOrders.get(0);
        assertEquals("old-1", uploaded.get("order_id").getAsString());
        // The uploaded product id differs from both ids in the old order's product object.
        assertEquals("100080003", uploaded.getAsJsonArray("products").get(0).getAsJsonObject().get("id").getAsString());
        // Minutes are dropped from the birthday, so 199003041530 uploads as 199003041500.
        assertEquals("199003041500", uploaded.getAsJsonObject("entity_attributes").get("birthday").getAsString());
        assertTrue(uploaded.get("installation_id").getAsString().startsWith("installation-"));
        // The stored upload counter is 1 after one run.
        assertEquals(1, PrefsHelper.getOrderUploadRecord(context));
    }
}
