/*
 * On start, runs the base start, then hands the request to d_2.h and lets it proceed.
 */
package router;

import com.spinytech.macore.router.d_2;

import routing.BaseRoute;

public final class RoutedActivity extends BaseRoute {

    protected void dispatch() {
        d_2.h(request);
        request.proceed();
    }

    @Override
    public void start() {
        super.start();
        dispatch();
    }
}
