/*
 * Sets up the process-wide services when the app starts: screen-lock push handling, the pay module
 * with its feedback page, a background warm-up of the session database, the Glide image loader,
 * crash reporting and the OkGo HTTP client. onCreate runs these in a fixed order after the
 * parent's own setup. Logger.isDebug is set first because initOkGo reads it to choose the HTTP log
 * level.
 */
package oms.mmc.app.baziyunshi;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.talvavan.pay.FeedbackHelper;
import com.talvavan.pay.PayModule;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.SPCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.tencent.bugly.crashreport.CrashReport;
import com.velviria.core.share.util.ChannelUtil;
import com.velviria.talvavan.plugin.talvavan_database.db.session.SessionProvider;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import mmc.image.b;

import okhttp3.OkHttpClient;

import oms.mmc.app.MMCApplication;
import oms.mmc.app.baziyunshi.activity.MainActivity;
import oms.mmc.app.baziyunshi.listener.ArticleLinkListener;
import oms.mmc.app.baziyunshi.pay.BaziPayApi;
import oms.mmc.app.baziyunshi.screenlock.BaziScreenLockHandler;
import oms.mmc.app.baziyunshi.util.AppInfoUtils;
import oms.mmc.ad.AdEvent;
import oms.mmc.util.Logger;
import oms.mmc.util.UserState;
import oms.mmc.push.lock.ScreenLockAgent;
import oms.mmc.push.lock.handler.IActivityObserver;

public class BaseApplication extends MMCApplication {
    public AdEvent adEvent;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.isDebug = true;

        // The observer names MainActivity as the activity class registered for the lock-screen
        // agent's last-close callback.
        ScreenLockAgent.init(this, new BaziScreenLockHandler(),
                new IActivityObserver() {
                    @Override
                    public Class<? extends Activity> onRegisterLastCloseActivityClass() {
                        return MainActivity.class;
                    }
                }, "");

        initModules();
        initBugly();
        initOkGo();
    }

    /**
     * Builds a listener whose article links open the given package in the app market, using the
     * context captured here rather than the application.
     */
    public ArticleLinkListener createConfig(final Context context) {
        return new ArticleLinkListener() {
            @Override
            public void openArticle(String packageName) {
                UserState.openMarket(context, packageName);
            }
        };
    }

    @Override
    protected void d() {
        super.d();
    }

    public boolean isTestMode() {
        return false;
    }

    /**
     * Feedback requests from the pay module open the answer-list page in the in-app web view.
     */
    private void initModules() {
        // The pay API's keys come from the settings bazi.pay.key and bazi.pay.secret when set.
        PayModule.init(false, System.getProperty("bazi.pay.key", "your_pay_app_id"), System.getProperty("bazi.pay.secret", ""),
                new FeedbackHelper() {
                    @Override
                    public void openFeedback(Context context) {
                        BaziPayApi.openBaziWebPage(context, BaziPayApi.getAnswerListUrl());
                    }
                });

        // Session creation runs on AsyncTask's shared thread pool so it does not hold up onCreate
        // on the main thread; only the side effect of getInstance is wanted here.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                SessionProvider.getInstance(getApplicationContext());
            }
        });

        b.b().a(new GlideImgLoader());
    }

    private void initBugly() {
        Context context = getApplicationContext();
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel(ChannelUtil.getChannel(context)); //设置App渠道号
        // Crash reports are uploaded only from the main process, so other processes of the same
        // app do not report separately.
        strategy.setUploadProcess(AppInfoUtils.isMainProcess(context)); //设置是否为上报进程
        CrashReport.initCrashReport(getApplicationContext(), "", false, strategy);
    }

    private void initOkGo() {
        //创建OkHttpClient.Builder
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("[MMCHttp][Linghit]");

        // With Logger.isDebug set to true in onCreate, this resolves to BODY, which logs full
        // request and response bodies.
        loggingInterceptor.setPrintLevel(Logger.isDebug ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);        //log打印级别，决定了log显示的详细程度

        loggingInterceptor.setColorLevel(Level.INFO);                                                          //log颜色级别，决定了log在控制台显示的颜色
        builder.addInterceptor(loggingInterceptor);

        // All three timeouts are 10000 ms, that is 10 seconds.
        builder.readTimeout(10000L, TimeUnit.MILLISECONDS);                   //全局的读取超时时间
        builder.writeTimeout(10000L, TimeUnit.MILLISECONDS);                   //全局的写入超时时间
        builder.connectTimeout(10000L, TimeUnit.MILLISECONDS);                   //全局的连接超时时间
        // Cookies are kept in an SPCookieStore, so they persist across app restarts.
        builder.cookieJar(new CookieJarImpl(new SPCookieStore(this)));

        // Requests use NO_CACHE with cache time -1, and the retry count is 0, so a failed request
        // is not retried.
        OkGo.getInstance().init(this)//
                .setOkHttpClient(builder.build())               //必须调用初始化
                .setCacheMode(CacheMode.NO_CACHE)          //全局统一缓存模式
                .setCacheTime(-1L)                         //全局统一缓存时间
                .setRetryCount(0);
    }
}
