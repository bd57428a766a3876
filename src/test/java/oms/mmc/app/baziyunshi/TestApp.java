package oms.mmc.app.baziyunshi;

import com.talvavan.pay.i;

import stubs.server.StandInServer;

/** The stand-in server, and the modules' start-up that the Application is to do. */
public final class TestApp {

    private TestApp() {
    }

    public static StandInServer start() throws Exception {
        StandInServer server = StandInServer.startForRun();
        i.a(false, System.getProperty(StandInServer.KEY_PROPERTY),
                System.getProperty(StandInServer.SECRET_PROPERTY), null);
        mmc.image.b.b().a(new GlideImgLoader());
        return server;
    }
}
