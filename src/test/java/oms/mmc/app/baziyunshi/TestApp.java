package oms.mmc.app.baziyunshi;

import android.support.v4.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

import stubs.server.StandInServer;

/** The stand-in server for a test; the app itself starts through BaseApplication. */
public final class TestApp {

    private TestApp() {
    }

    public static StandInServer start() throws Exception {
        // FileProvider keeps its folders from the first test, and each test has folders of its own.
        Field folders = FileProvider.class.getDeclaredField("sCache");
        folders.setAccessible(true);
        ((Map<?, ?>) folders.get(null)).clear();
        return StandInServer.startForRun();
    }
}
