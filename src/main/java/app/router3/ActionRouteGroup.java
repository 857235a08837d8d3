/*
 * Registers six named actions with this route group. "action_login" and "action_sign_up" both map
 * to LoginAction, each with its own instance.
 */
package app.router3;

import action.LoginAction;
import action.PayAction;
import action.PersonalCenterAction;
import action.SplashAction;
import action.StatAction;
import route.RouteGroup;

public class ActionRouteGroup extends RouteGroup {

    @Override
    protected void registerRoutes() {
        addRoute("action_splash", new SplashAction());
        addRoute("action_login", new LoginAction());
        addRoute("action_personal_center", new PersonalCenterAction());
        // Sign-up routes to the login action, not to a separate one.
        addRoute("action_sign_up", new LoginAction());
        addRoute("action_stat", new StatAction());
        addRoute("action_pay", new PayAction());
    }

}
