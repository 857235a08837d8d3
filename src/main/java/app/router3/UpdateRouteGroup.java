package app.router3;

import action.UpdateAction;
import route.RouteGroup;

/**
 * Route group with a single route, "action_update", bound to UpdateAction.
 */
public class UpdateRouteGroup extends RouteGroup {

    @Override
    protected void registerRoutes() {
        addRoute("action_update", new UpdateAction());
    }

}
