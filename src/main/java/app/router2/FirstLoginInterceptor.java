/*
 * Intercepts router navigation: a request for the buy page while no user is logged in opens the
 * login page instead and stops the original navigation. The from_page extra of the blocked request
 * is forwarded to login. Every other route, and the buy page for a logged-in user, continues
 * unchanged.
 */
package app.router2;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;

import core.AppContext;

import app.user.UserPrefs;

@Interceptor(priority = 1, name = "first login")
public class FirstLoginInterceptor implements IInterceptor {

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        // 到购买页拦截未登录
        if("/user/buy".equals(postcard.getPath()) && !UserPrefs.isLoggedIn(AppContext.get())){
            RouteNavigator.openLogin(null,postcard.getExtras().getString("from_page"));
            // Interrupting with an empty Throwable ends the chain, so the buy page is not opened.
            callback.onInterrupt(new Throwable());
        }else{
            callback.onContinue(postcard);
        }
    }

    @Override
    public void init(Context context) {
    }
}
