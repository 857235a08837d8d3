/*
 * On init, after the base setup, registers the action group as "provider_third" and the update
 * group as "provider_other" with the local router for the inherited context.
 */
package app.router3;

import com.spinytech.macore.router.LocalRouter;

import startup.RouteProvider;

public class ProviderRouteGroup extends RouteProvider {

    @Override
    public void init() {
        super.init();
        LocalRouter.getInstance(context).registerProvider("provider_third", new ActionRouteGroup());
        LocalRouter.getInstance(context).registerProvider("provider_other", new UpdateRouteGroup());
    }
}
