/*
 * Checks that the order checker for the current person sees only that person's bought services.
 * Two contacts are stored locally through PayEntry.startPay and the first is made the default.
 * Services are saved straight into ContactOrderStore under each contact's id, and
 * loadCurrentOrders then builds the checker for the default person. Local data is cleared first,
 * so orders from other tests do not count.
 */
package oms.mmc.app.baziyunshi.b;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.talvavan.pay.PayEntry;
import com.talvavan.pay.ContactOrderStore;
import com.talvavan.pay.model.RecordModel;
import com.talvavan.pay.model.ServiceModel;

import java.util.Collections;

import oms.mmc.app.baziyunshi.pay.BaziPayApi;
import oms.mmc.app.baziyunshi.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderCheckerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storedOrderUnlocksExactlyItsContentForTheCurrentPerson() {
        BaziPayApi.clearLocalData(context);
        store("record-7", "张三");
        store("record-8", "李四");
        PrefsHelper.setDefaultPersonId(context, "record-7");
        buy("record-7", "career_analysis", null);
        JsonObject year = new JsonObject();
        year.addProperty("year", "2020");
        buy("record-7", "bazi_year", year);
        buy("record-8", "keep_health", null);

        OrderChecker checker = PayHelper.loadCurrentOrders(context, true);
        assertTrue(checker.hasCareerAnalysis());
        // The year service carries its year in params, so only 2020 matches.
        assertTrue(checker.hasYearOrder(2020));
        assertFalse(checker.hasYearOrder(2019));
        // keep_health was bought for the other contact and must not show for the default one.
        assertFalse(checker.hasKeepHealth());
        assertFalse(checker.hasTenYearLuck());
        assertFalse(checker.hasFortuneAnalysis());
        assertFalse(checker.hasLoveOrEmotion());

        // Querying an id that was never stored gives null.
        assertNull(ContactOrderStore.queryContact(context, "record-9", true));
    }

    private void store(String id, String name) {
        RecordModel record = new RecordModel();
        record.setId(id);
        record.setName(name);
        record.setMale(true);
        record.setBirthday("199001021030");
        record.setDefaultHour(false);
        PayEntry.startPay(context, record, "bazi", false);
    }

    /**
     * Saves one service as a single order, with id order- plus the service name, under the given
     * contact.
     */
    private void buy(String contactId, String service, JsonObject params) {
        ServiceModel model = new ServiceModel();
        model.setName(service);
        model.setParams(params);
        ContactOrderStore.saveServices(context, Collections.singletonList(model), "order-" + service, contactId, "bazi");
    }
}
