/*
 * Robolectric tests of the ARouter route tables, plus static helpers that other tests import.
 * keepRouterOn points ARouter's internal context at the current application, and idleUntil polls a
 * condition while running the main looper. idleRouter waits for ARouter's thread pool to go quiet
 * before running the main looper. Each navigation test calls the router, and nextStarted then
 * waits and reads the activity that the application started.
 */
package app.router2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$app;
import com.alibaba.android.arouter.routes.ARouter$$Group$$user;
import com.alibaba.android.arouter.thread.DefaultPoolExecutor;
import com.obsalia.channel.page.NewLoginActivity;
import com.obsalia.channel.page.PayPackageActivity;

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
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws ClassNotFoundException {
        keepRouterOn(app);
    }

    /** ARouter keeps the application of the first test in this JVM; each test has its own. */
    public static void keepRouterOn(Application app) throws ClassNotFoundException {
        // The router class is looked up by name and its static mContext is overwritten, so the
        // activities it starts are recorded on this test's application.
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app);
    }

    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 1000 rounds of a 10 ms sleep and a main-looper run, about 10 s, and then
        // the condition must hold or the assertion fails.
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
        // The pool counts as idle only after two checks in a row, 10 ms apart, find no active
        // thread and an empty queue. A busy check resets the count to 0, so a task queued just
        // after one quiet check is still waited for.
        for (int idle = 0; idle < 2; Thread.sleep(10)) {
            idle = router.getActiveCount() == 0 && router.getQueue().isEmpty() ? idle + 1 : 0;
        }
        // The looper runs last because ARouter's threads start the page on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() throws InterruptedException {
        idleRouter();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void eachRouteOfTheTablesOpensItsScreen() throws Exception {
        // The start registered the tables' roots: each path leads where its table says.
        Map<String, RouteMeta> table = new HashMap<>();
        // Loads the app and user group tables into one map keyed by path.
        new ARouter$$Group$$app().loadInto(table);
        new ARouter$$Group$$user().loadInto(table);
        // The buy page is for a logged-in user.
        UserPrefs.setUserId(app, 7);
        for (RouteMeta route : table.values()) {
            ARouter.getInstance().build(route.getPath()).navigation();
            // The route path is the failure message, so a mismatch names the route that opened the
            // wrong screen.
            assertEquals(route.getPath(), route.getDestination().getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void theBuyPageOpensLoggedInAndLoggedOutTheLoginOpensInstead() throws Exception {
        // With no user id set, openBuy opens NewLoginActivity with from_page home. After
        // setUserId(7), the same call opens PayPackageActivity.
        RouteNavigator.openBuy(app, "home");
        Intent login = nextStarted();
        assertEquals(NewLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("home", login.getStringExtra("from_page"));

        UserPrefs.setUserId(app, 7);
        RouteNavigator.openBuy(app, "home");
        assertEquals(PayPackageActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
