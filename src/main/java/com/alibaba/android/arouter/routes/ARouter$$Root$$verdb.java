/*
 * Maps group names to the classes that load each group's routes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$verdb implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // Only "user" is listed, so ARouter$$Group$$user is loaded when a path in that group is first
    // requested.
    routes.put("user", ARouter$$Group$$user.class);
  }
}
