/*
 * Registers three activity routes for the "user" group in the router's map, keyed by path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.obsalia.channel.page.MyActivity;
import com.obsalia.channel.page.NewLoginActivity;
import com.obsalia.channel.page.PayPackageActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$user implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // /user/buy declares from_page and lesson_id, both with type code 8, for injection into
    // PayPackageActivity. The other two entries pass null and declare no parameters.
    atlas.put("/user/buy", RouteMeta.build(RouteType.ACTIVITY, PayPackageActivity.class, "/user/buy", "user", new HashMap<String, Integer>() {{put("from_page", 8); put("lesson_id", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/user/center", RouteMeta.build(RouteType.ACTIVITY, MyActivity.class, "/user/center", "user", null, -1, Integer.MIN_VALUE));
    atlas.put("/user/login", RouteMeta.build(RouteType.ACTIVITY, NewLoginActivity.class, "/user/login", "user", null, -1, Integer.MIN_VALUE));
  }
}
