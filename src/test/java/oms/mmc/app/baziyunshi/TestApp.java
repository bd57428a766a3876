package oms.mmc.app.baziyunshi;

import android.content.Context;
import android.support.v4.content.FileProvider;

import com.talvavan.pay.PayEntry;
import com.talvavan.pay.model.RecordModel;

import java.lang.reflect.Field;
import java.util.Map;

import oms.mmc.app.baziyunshi.util.PrefsHelper;

import stubs.server.StandInServer;

/** The stand-in server and a saved person for a test; the app itself starts through BaseApplication. */
public final class TestApp {

    private TestApp() {
    }

    /** Saves a man born 1990-05-20 10:30, 张三 (庚午 辛巳 乙酉 辛巳), as the current person. */
    public static void savePerson(Context context) {
        RecordModel record = new RecordModel();
        record.setId("record-1");
        record.setName("张三");
        record.setMale(true);
        record.setBirthday("199005201030");
        record.setDefaultHour(false);
        PayEntry.startPay(context, record, "bazi", false);
        PrefsHelper.setDefaultPersonId(context, "record-1");
    }

    public static StandInServer start() throws Exception {
        // FileProvider keeps its folders from the first test, and each test has folders of its own.
        Field folders = FileProvider.class.getDeclaredField("sCache");
        folders.setAccessible(true);
        ((Map<?, ?>) folders.get(null)).clear();
        return StandInServer.startForRun();
    }
}
