package app.router2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obsalia.channel.page.NewLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FirstLoginInterceptorTest {

    @Test
    public void aLoggedOutUserOpeningTheBuyPageIsSentToLoginWithItsSourcePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // ARouter keeps the application of the first test in this JVM: it starts pages from this one.
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app);
        ARouter.getInstance().addRouteGroup(atlas -> atlas.put("/user/login",
                RouteMeta.build(RouteType.ACTIVITY, NewLoginActivity.class, "/user/login", "user", null, -1, Integer.MIN_VALUE)));
        Postcard buy = ARouter.getInstance().build("/user/buy").withString("from_page", "player_page");
        Object[] outcome = new Object[2];
        new FirstLoginInterceptor().process(buy, new InterceptorCallback() {
            @Override
            public void onContinue(Postcard postcard) {
                outcome[0] = postcard;
            }

            @Override
            public void onInterrupt(Throwable exception) {
                outcome[1] = exception;
            }
        });
        assertNull(outcome[0]);
        assertNotNull(outcome[1]);
        // The router starts the login from its own threads, on the main thread.
        for (int i = 0; i < 500 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("player_page", login.getStringExtra("from_page"));
    }
}
