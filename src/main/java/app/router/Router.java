/*
 * Wraps the routing library in static helpers. Each helper builds a b_2 request from the context,
 * the process and the action, optionally adds options and string key/value pairs, and dispatches
 * it through a_2.h(f_2.c()).k. Any exception while building or dispatching is swallowed and
 * returned as null, so callers must check for null. param converts arbitrary values into string
 * entries for the varargs.
 */
package app.router;

import android.content.Context;

import androidx.annotation.Nullable;

import com.spinytech.macore.router.a_2;
import com.spinytech.macore.router.b_2;
import com.spinytech.macore.router.c_2;

import e3.f_2;

import java.util.AbstractMap;
import java.util.Map;

/**
 * 路由传递工具
 */

public class Router {

    //    进行无参数路由
    @Nullable
    public static c_2 route(Context context, String process, String action) {
        try {
            b_2 request = b_2.k(context)
                    .m(process)
                    .a(action);

            return a_2.h(f_2.c()).k(context, request);
        } catch (Exception e) {
            return null;
        }
    }

    //    携带参数进行路由
    @Nullable
    public static c_2 routeWithParams(Context context, String process, String action, Map.Entry<String, String>... params) {
        // Passes null options, so this behaves like routeWithOptions with no options set.
        return routeWithOptions(context, process, action, null, params);
    }

    //    携带选项和参数进行路由
    public static c_2 routeWithOptions(Context context, String process, String action, b_2.a_2 options, Map.Entry<String, String>... params) {
        try {
            b_2 request = b_2.k(context)
                    .m(process)
                    .a(action)
                    .j(options);

            // params is null only when a caller passes an explicit null array, and then no entries
            // are attached.
            if(params != null) {
                for (Map.Entry<String, String> entry : params) {
                    // b is called once per entry in argument order, with duplicate keys passed
                    // through as given.
                    request.b(entry.getKey(), entry.getValue());
                }
            }

            return a_2.h(f_2.c()).k(context, request);
        } catch (Exception e) {
            return null;
        }
    }

    public static Map.Entry<String, String> param(String key, Object value) {
        // String.valueOf turns any value into text, e.g. param("id", 7) gives id="7", and a null
        // value becomes the string "null".
        return new AbstractMap.SimpleEntry<String, String>(key, String.valueOf(value));
    }
}
