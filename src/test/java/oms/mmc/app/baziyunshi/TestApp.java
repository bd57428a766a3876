package oms.mmc.app.baziyunshi;

import android.support.v4.content.FileProvider;

import com.talvavan.pay.i;

import java.lang.reflect.Field;
import java.util.Map;

import stubs.server.StandInServer;

/** The stand-in server, and the modules' start-up that the Application is to do. */
public final class TestApp {

    private TestApp() {
    }

    public static StandInServer start() throws Exception {
        // FileProvider keeps its folders from the first test, and each test has folders of its own.
        Field folders = FileProvider.class.getDeclaredField("sCache");
        folders.setAccessible(true);
        ((Map<?, ?>) folders.get(null)).clear();
        StandInServer server = StandInServer.startForRun();
        i.a(false, System.getProperty(StandInServer.KEY_PROPERTY),
                System.getProperty(StandInServer.SECRET_PROPERTY), null);
        mmc.image.b.b().a(new GlideImgLoader());
        return server;
    }
}
