/*
 * Fills the router's path-to-RouteMeta map with the activity destinations of the "app" group, one
 * entry per path. The router hands its map to loadInto, and a path lookup then returns the meta
 * that names the activity class to start. Each key matches the path stored inside its RouteMeta.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.seldetec.up.page.InfoActivity;
import com.seldetec.up.page.VipBindPhoneActivity;
import com.seldetec.up.page.category.AllCategoriesActivity;
import com.seldetec.up.page.detail.DetailsActivity;
import com.seldetec.up.page.game.GameGuideActivity;
import com.seldetec.up.page.game.GameZhuanpanActivity;
import com.seldetec.up.page.main.MainActivityNew;
import com.seldetec.up.page.my.SplashActivity;
import com.seldetec.up.page.subject.SubjectDetailActivity;
import com.seldetec.up.page.subject.SubjectMoreActivity;
import com.seldetec.up.page.web.PrivacyAndServicesActivity;
import com.seldetec.up.page.web.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each build call passes the route type, target class, path, group, a map of parameter type
    // codes or null, priority -1 and extra flags Integer.MIN_VALUE. A null map means the route
    // declares no parameters for the router to inject into the activity.
    atlas.put("/app/allcategories", RouteMeta.build(RouteType.ACTIVITY, AllCategoriesActivity.class, "/app/allcategories", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/bindphone", RouteMeta.build(RouteType.ACTIVITY, VipBindPhoneActivity.class, "/app/bindphone", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/debug", RouteMeta.build(RouteType.ACTIVITY, InfoActivity.class, "/app/debug", "app", null, -1, Integer.MIN_VALUE));
    // The map gives a type code for each extra name so the router can fill matching fields of the
    // target. Here open_from and lesson_id share code 8.
    atlas.put("/app/details", RouteMeta.build(RouteType.ACTIVITY, DetailsActivity.class, "/app/details", "app", new HashMap<String, Integer>() {{put("open_from", 8); put("lesson_id", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/gameguide", RouteMeta.build(RouteType.ACTIVITY, GameGuideActivity.class, "/app/gameguide", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/mainv16", RouteMeta.build(RouteType.ACTIVITY, MainActivityNew.class, "/app/mainv16", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/servicesprivacy", RouteMeta.build(RouteType.ACTIVITY, PrivacyAndServicesActivity.class, "/app/servicesprivacy", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/splash", RouteMeta.build(RouteType.ACTIVITY, SplashActivity.class, "/app/splash", "app", null, -1, Integer.MIN_VALUE));
    // lesson_id has code 3 here but 8 on /app/details, so the same extra name is read as a
    // different type depending on the destination. Callers must put a value of the type that
    // matches the route.
    atlas.put("/app/subject", RouteMeta.build(RouteType.ACTIVITY, SubjectDetailActivity.class, "/app/subject", "app", new HashMap<String, Integer>() {{put("open_from", 8); put("lesson_id", 3); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/subjectmore", RouteMeta.build(RouteType.ACTIVITY, SubjectMoreActivity.class, "/app/subjectmore", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/webview", RouteMeta.build(RouteType.ACTIVITY, WebViewActivity.class, "/app/webview", "app", null, -1, Integer.MIN_VALUE));
    // Putting a path that is already present would replace its earlier entry, because Map.put
    // keeps only the last value for each key.
    atlas.put("/app/zpgame", RouteMeta.build(RouteType.ACTIVITY, GameZhuanpanActivity.class, "/app/zpgame", "app", null, -1, Integer.MIN_VALUE));
  }
}
