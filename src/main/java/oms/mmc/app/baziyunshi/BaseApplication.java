package oms.mmc.app.baziyunshi;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.talvavan.pay.c;
import com.talvavan.pay.i;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import mmc.image.b;

import okhttp3.w;

import oms.mmc.app.MMCApplication;
import oms.mmc.app.baziyunshi.activity.MainActivity;
import oms.mmc.app.baziyunshi.listener.ArticleLinkListener;
import oms.mmc.app.baziyunshi.pay.BaziPayApi;
import oms.mmc.app.baziyunshi.screenlock.BaziScreenLockHandler;
import oms.mmc.app.baziyunshi.util.AppInfoUtils;
import oms.mmc.app.baziyunshi.widget.SelectionListener;
import oms.mmc.c.f;
import oms.mmc.push.lock.ScreenLockAgent;
import oms.mmc.push.lock.handler.IActivityObserver;

public class BaseApplication extends MMCApplication {
    public SelectionListener dialog;

    @Override
    public void onCreate() {
        super.onCreate();
        f.a(true);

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

    public ArticleLinkListener createConfig(Context context) {
        return null;
    }

    @Override
    protected void d() {
        super.d();
    }

    public boolean isTestMode() {
        return false;
    }

    private void initModules() {
        i.a(false, "your_pay_app_id", "",
                new c() {
                    @Override
                    public void a(Context context) {
                        BaziPayApi.openBaziWebPage(context, BaziPayApi.getAnswerListUrl());
                    }
                });

        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                com.velviria.talvavan.plugin.talvavan_database.a.a.a.a(getApplicationContext());
            }
        });

        b.b().a(new GlideImgLoader());
    }

    private void initBugly() {
        Context context = getApplicationContext();
        com.tencent.bugly.crashreport.a.b strategy = new com.tencent.bugly.crashreport.a.b(context);
        strategy.a(oms.mmc.b.b.a(context)); //设置App渠道号
        strategy.a(AppInfoUtils.isMainProcess(context)); //设置是否为上报进程
        com.tencent.bugly.crashreport.a.a(getApplicationContext(), "", false, strategy);
    }

    private void initOkGo() {
        //创建OkHttpClient.Builder
        w.a builder = new w.a();

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("[MMCHttp][Linghit]");

        loggingInterceptor.a(f.a ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);        //log打印级别，决定了log显示的详细程度

        loggingInterceptor.a(Level.INFO);                                                          //log颜色级别，决定了log在控制台显示的颜色
        builder.a(loggingInterceptor);

        builder.b(10000L, TimeUnit.MILLISECONDS);                   //全局的读取超时时间
        builder.c(10000L, TimeUnit.MILLISECONDS);                   //全局的写入超时时间
        builder.a(10000L, TimeUnit.MILLISECONDS);                   //全局的连接超时时间
        builder.a(new com.lzy.okgo.cookie.a_2(new com.lzy.okgo.cookie.a.b(this)));

        com.lzy.okgo.a_2.a().a(this)//
                .a(builder.a())                                 //必须调用初始化
                .a(CacheMode.NO_CACHE)          //全局统一缓存模式
                .a(-1L)                         //全局统一缓存时间
                .a(0);
    }
}
