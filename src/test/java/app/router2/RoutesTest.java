package app.router2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$app;
import com.alibaba.android.arouter.thread.DefaultPoolExecutor;
import com.obsalia.channel.page.NewLoginActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.user.UserPrefs;

@RunWith(RobolectricTestRunner.class)
public class RoutesTest {
    public static class Buy extends Activity {
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws ClassNotFoundException {
        keepRouterOn(app);
    }

    /** ARouter keeps the application of the first test in this JVM; each test has its own. */
    public static void keepRouterOn(Application app) throws ClassNotFoundException {
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app);
    }

    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Waits for the navigations under way: the interceptor runs on ARouter's threads, which then
     * start the page on the main thread.
     */
    public static void idleRouter() throws InterruptedException {
        ThreadPoolExecutor router = DefaultPoolExecutor.getInstance();
        for (int idle = 0; idle < 2; Thread.sleep(10)) {
            idle = router.getActiveCount() == 0 && router.getQueue().isEmpty() ? idle + 1 : 0;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() throws InterruptedException {
        idleRouter();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void eachRouteOfTheTablesOpensItsScreen() throws Exception {
        // The start registered the app group's root (no test stands in for this route) ...
        LogisticsCenter.completion(ARouter.getInstance().build("/app/webview"));
        // ... and the tables win back the routes that other tests of this JVM stand in for.
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$app());
        Map<String, RouteMeta> table = new HashMap<>();
        new ARouter$$Group$$app().loadInto(table);
        for (RouteMeta route : table.values()) {
            ARouter.getInstance().build(route.getPath()).navigation();
            assertEquals(route.getPath(), route.getDestination().getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void theBuyPageOpensLoggedInAndLoggedOutTheLoginOpensInstead() throws Exception {
        // Stands in for the user group's table until the buy page is in.
        ARouter.getInstance().addRouteGroup(atlas -> {
            atlas.put("/user/buy", RouteMeta.build(RouteType.ACTIVITY, Buy.class, "/user/buy", "user", null, -1, Integer.MIN_VALUE));
            atlas.put("/user/login", RouteMeta.build(RouteType.ACTIVITY, NewLoginActivity.class, "/user/login", "user", null, -1, Integer.MIN_VALUE));
        });
        RouteNavigator.openBuy(app, "home");
        Intent login = nextStarted();
        assertEquals(NewLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("home", login.getStringExtra("from_page"));

        UserPrefs.setUserId(app, 7);
        RouteNavigator.openBuy(app, "home");
        assertEquals(Buy.class.getName(), nextStarted().getComponent().getClassName());
    }
}
