package com.tv.loveyoga.hz;

import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;

import java.lang.reflect.Method;

import net.ApiClient;

import okhttp3.HttpUrl;

import app.display.DimenUtils;
import app.user.OperationRecorder;
import app.util2.ActivityLifecycleTracker;
import app.util2.OnlineConfigManager;
import core.AppContext;
import valmevio.SugarInitializer;

/**
 * Sets going what the pages need: the router, the API client (its server is the system property
 * "api.host", e.g. http://127.0.0.1:8080/, or else the api_host string), the size scale, the
 * history database, the online config, the pay status tracker, and the user action recorder (it
 * sends what the last run recorded).
 */
public class App extends Application {

    /**
     * The route tables: ARouter's own services (the interceptor service that every navigation
     * passes through, autowiring), then the program's: the root of the "app" group, its
     * providers and its interceptors.
     */
    private static final String[] ROUTE_TABLES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$verdb",
            "com.alibaba.android.arouter.routes.ARouter$$Interceptors$$common",
    };

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.set(this);
        registerRouteTables();
        ARouter.init(this);
        HttpUrl host = HttpUrl.parse(System.getProperty("api.host", getString(R.string.api_host)));
        ApiClient.Config config = new ApiClient.Config();
        config.setScheme(host.scheme());
        config.setHost(host.host());
        config.setPort(host.port());
        ApiClient.init(config);
        ApiClient.initAppInfo(this, "tv");
        DimenUtils.initScaleFactor(this);
        SugarInitializer.initialize(this);
        OnlineConfigManager.getInstance().fetchConfig(this);
        ActivityLifecycleTracker tracker = new ActivityLifecycleTracker();
        registerActivityLifecycleCallbacks(tracker);
        registerComponentCallbacks(tracker);
        OperationRecorder.getInstance().init(this).upload(this);
    }

    /**
     * ARouter finds its tables by scanning the APK's dex files, which this host has not: they are
     * handed to it before init, as its build plugin's register step does.
     */
    private static void registerRouteTables() {
        try {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String table : ROUTE_TABLES) {
                register.invoke(null, table);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onTerminate() {
        // The UI is gone with the process: the pay status poll stops.
        onTrimMemory(TRIM_MEMORY_UI_HIDDEN);
        SugarInitializer.shutdown();
        super.onTerminate();
    }
}
